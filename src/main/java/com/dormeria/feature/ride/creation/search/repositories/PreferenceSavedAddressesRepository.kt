package com.dormeria.feature.ride.creation.search.repositories

import preferences.Preference

/** Saved addresses as a JSON object of two favorites in one preference; an unreadable value reads as none. */
class PreferenceSavedAddressesRepository(
    private val savedAddressesPreference: Preference<String?>,
) : SavedAddressesRepository {
    private val adapter = AddressFavoriteJsonAdapter().nullSafe()

    override fun getSavedAddresses(): SavedAddresses {
        val json = savedAddressesPreference.value?.let { runCatching { org.json.JSONObject(it) }.getOrNull() } ?: return SavedAddresses()
        fun read(key: String) = json.optJSONObject(key)?.let { runCatching { adapter.fromJson(it.toString()) }.getOrNull() }
        return SavedAddresses(home = read("home"), work = read("work"))
    }
}
