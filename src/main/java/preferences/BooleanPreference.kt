/*
 * A Boolean stored under one key. With a null default, reading a key that was never set is an
 * error.
 */
package preferences

import android.content.SharedPreferences

internal class BooleanPreference(
    private val sharedPreferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Boolean?,
) : Preference<Boolean> {

    override var value: Boolean
        get() {
            // With no default and an absent key this throws IllegalArgumentException, so the false
            // fallback is never returned in that case.
            require(defaultValue != null || sharedPreferences.contains(key)) {
                "The value for key '$key' was never set"
            }
            return sharedPreferences.getBoolean(key, defaultValue ?: false)
        }
        set(value) = writeValue(value)

    fun writeValue(value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }
}
