/*
 * A nullable string under one key; reads return null while the key is absent.
 */
package preferences

import android.content.SharedPreferences

internal class StringPreference(
    private val sharedPreferences: SharedPreferences,
    private val key: String
) : Preference<String?> {

    override var value: String?
        get() = sharedPreferences.getString(key, null)
        set(value) = writeValue(value)

    /**
     * Writes are applied asynchronously, and writing null removes the key.
     */
    fun writeValue(value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
