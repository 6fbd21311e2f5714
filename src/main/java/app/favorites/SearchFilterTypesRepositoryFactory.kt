/*
 * Builds a SearchFilterTypesRepository backed by the string-set preference under
 * "SetSearchFilterTypesKey".
 */
package app.favorites

import android.content.SharedPreferences
import preferences.stringSetPreference

public class SearchFilterTypesRepositoryFactory {

    public fun createFilterTypesRepository(sharedPreferences: SharedPreferences): SearchFilterTypesSource =
        SearchFilterTypesRepository(
            persistedValue = sharedPreferences.stringSetPreference(key = "SetSearchFilterTypesKey"),
        )
}
