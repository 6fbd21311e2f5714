/*
 * Shorthand factories that bind a SharedPreferences key to a typed Preference.
 */
package preferences

import android.content.SharedPreferences

internal fun SharedPreferences.stringPreference(key: String): Preference<String?> = StringPreference(this, key)

/**
 * With a null default, reading before the first write throws.
 */
internal fun SharedPreferences.booleanPreference(key: String, defaultValue: Boolean?): Preference<Boolean> = BooleanPreference(this, key, defaultValue)

internal fun SharedPreferences.stringSetPreference(key: String): Preference<Set<String>> = StringSetPreference(this, key)
