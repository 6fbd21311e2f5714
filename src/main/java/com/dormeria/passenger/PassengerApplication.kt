package com.dormeria.passenger

import android.app.Application
import auth.LogoutComponent
import auth.UserAuthModule
import preferences.SharedPreferencesProvider

/**
 * Creates the process-wide holders the code reads as set before use, before any activity starts.
 */
class PassengerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val commonPreferences = getSharedPreferences(COMMON_PREFERENCES, MODE_PRIVATE)
        SharedPreferencesProvider.instance = object : SharedPreferencesProvider {
            override fun getSharedPreferences() = commonPreferences
        }

        val userAuthModule = UserAuthModule()
        val logoutRelay = userAuthModule.createLogoutRelay()
        LogoutComponent.instance = object : LogoutComponent {
            override val loginScreenTrigger = userAuthModule.bindLoginScreenTrigger(logoutRelay)
        }
    }

    private companion object {
        const val COMMON_PREFERENCES = "common_preferences"
    }
}
