/*
 * A string set under one key; an absent key reads as an empty set.
 */
package preferences

import android.content.SharedPreferences

class StringSetPreference(
    private val sharedPreferences: SharedPreferences,
    private val key: String
) : Preference<Set<String>> {

    override var value: Set<String>
        get() = sharedPreferences.getStringSet(key, emptySet())!!
        set(value) = writeValue(value)

    /**
     * Replaces the whole stored set, and the write is applied asynchronously.
     */
    fun writeValue(value: Set<String>) {
        sharedPreferences.edit().putStringSet(key, value).apply()
    }
}
