/*
 * Builds a PreferenceSavedAddressesRepository whose saved addresses live in a string preference
 * under "UserSavedAddressesKey". Each call wraps the given SharedPreferences in a new repository
 * instance.
 */
package app.favorites

import android.content.SharedPreferences
import com.dormeria.feature.ride.creation.search.repositories.PreferenceSavedAddressesRepository
import com.dormeria.feature.ride.creation.search.repositories.SavedAddressesRepository
import preferences.stringPreference

class SavedAddressesRepositoryFactory {

    fun createSavedAddressesRepository(sharedPreferences: SharedPreferences): SavedAddressesRepository =
        PreferenceSavedAddressesRepository(
            savedAddressesPreference = sharedPreferences.stringPreference(
                key = "UserSavedAddressesKey",
            ),
        )
}
