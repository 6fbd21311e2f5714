package com.dormeria.passenger

import android.app.Application
import auth.AuthModule
import auth.LogoutComponent
import auth.UserAuthComponent
import auth.UserAuthRepository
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

        // Lazy: the encrypted user-auth store opens the Android key store on first use.
        val authModule = AuthModule()
        UserAuthComponent.instance = object : UserAuthComponent {
            override val userAuthRepository: UserAuthRepository by lazy {
                val userAuthPreferences = authModule.provideUserAuthPreferences(this@PassengerApplication)
                val migration = authModule.provideSharedPreferencesMigration(commonPreferences, userAuthPreferences)
                val persistence = authModule.provideAuthPersistence(userAuthPreferences, migration)
                authModule.provideUserAuthRepository(authModule.provideUserAuthRepositoryImpl(persistence))
            }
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
