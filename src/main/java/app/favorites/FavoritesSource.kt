package app.favorites

import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import kotlinx.coroutines.flow.Flow

/** Where the user's saved places are kept. */
interface FavoritesSource {
    fun getFavorites(): List<AddressFavorite>
    fun getFavoritesFlow(): Flow<List<AddressFavorite>>
    fun add(favorite: AddressFavorite)
    fun remove(placeId: String)
}
