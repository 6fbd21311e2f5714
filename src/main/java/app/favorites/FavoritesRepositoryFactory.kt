/*
 * Builds a FavoritesRepository backed by the string preference stored under the "Favourites" key.
 */
package app.favorites

import android.content.SharedPreferences
import preferences.stringPreference

class FavoritesRepositoryFactory {

    fun createFavoritesRepository(sharedPreferences: SharedPreferences): FavoritesSource =
        FavoritesRepository(
            persistedValue = sharedPreferences.stringPreference(key = "Favourites"),
        )
}
