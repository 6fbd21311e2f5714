/*
 * Global holder: instance must be assigned before it is read, or access throws.
 */
package preferences

import android.content.SharedPreferences

interface SharedPreferencesProvider {
    fun getSharedPreferences(): SharedPreferences

    companion object Holder {
        internal lateinit var instance: SharedPreferencesProvider
    }
}
