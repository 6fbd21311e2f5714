package com.dormeria.feature.ride.creation.search.repositories

/** The user's saved home and work addresses; none until the user saves one. */
data class SavedAddresses(
    val home: AddressFavorite? = null,
    val work: AddressFavorite? = null,
)

/** Where the saved addresses are kept. */
interface SavedAddressesRepository {
    fun getSavedAddresses(): SavedAddresses
}
