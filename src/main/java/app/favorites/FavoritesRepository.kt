/*
 * Keeps a list of address favorites as a JSON string in a preference and mirrors it in a state
 * flow that is filled once, from storage, when the repository is built. Add and remove build a new
 * list from the flow's current value, write it to storage, and then publish it with
 * compare-and-set. If another caller changed the flow in between, they loop and redo the work.
 * getFavorites reads storage directly, while getFavoritesFlow exposes the in-memory copy.
 */
package app.favorites

import app.logging.Logger
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import preferences.Preference

class FavoritesRepository(private val persistedValue: Preference<String?>) : FavoritesSource {

    /**
     * This is declared before favorites because that field's initializer deserialises through this
     * adapter, and lazy builds the adapter on its first use.
     */
    private val adapter: JsonAdapter<List<AddressFavorite>> by lazy { createAdapter() }

    private fun createAdapter(): JsonAdapter<List<AddressFavorite>> = Moshi.Builder()
        .build()
        .adapter(Types.newParameterizedType(List::class.java, AddressFavorite::class.java))

    private val favorites = MutableStateFlow(getFavorites())

    private fun save(list: List<AddressFavorite>) {
        persistedValue.value = adapter.toJson(list)
    }

    /**
     * A null or empty stored string gives an empty list. Malformed JSON is caught as an
     * IOException and also gives an empty list, and so does a fromJson result of null.
     */
    override fun getFavorites(): List<AddressFavorite> = persistedValue.value?.takeIf { it.isNotEmpty() }?.let {
        try {
            adapter.fromJson(it)
        } catch (e: IOException) {
            Logger.error(this, "Failure deserialising favorites, defaulting to empty list.", e)
            null
        }
    } ?: listOf()

    override fun getFavoritesFlow(): Flow<List<AddressFavorite>> = favorites

    override fun add(favorite: AddressFavorite) {
        // save runs before compare-and-set, so a retried loop writes storage again with the list
        // recomputed from the newer flow value.
        do {
            val oldFavorites = favorites.value
            // A favorite that is already present ends the call without saving or publishing
            // anything.
            if (favorite in oldFavorites) return
            val newFavorites = oldFavorites + favorite
            save(newFavorites)
        } while (!favorites.compareAndSet(oldFavorites, newFavorites))
    }

    override fun remove(placeId: String) {
        do {
            val oldFavorites = favorites.value
            val newFavorites = oldFavorites.filter { it.placeId != placeId }
            save(newFavorites)
        } while (!favorites.compareAndSet(oldFavorites, newFavorites))
    }
}
