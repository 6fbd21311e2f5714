/*
 * Persists the selected search filter types as enum names in a string-set preference and mirrors
 * them in a state flow that is filled at construction. updateFilterType adds or removes one type,
 * saves the result and publishes it with compare-and-set, retrying if the flow changed
 * concurrently.
 */
package app.favorites

import app.logging.Logger
import app.search.SearchFilters.SearchFilterType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import preferences.Preference

public class SearchFilterTypesRepository(private val persistedValue: Preference<Set<String>>) : SearchFilterTypesSource {

    private val filterTypes = MutableStateFlow(getFilterTypes())

    private fun save(filterTypes: Set<SearchFilterType>) {
        persistedValue.value = filterTypes.map { it.name }.toSet()
    }

    override fun getFilterTypes(): Set<SearchFilterType> = try {
        // An empty stored set reads as {LastRides}. A single unknown name makes valueOf throw, and
        // the whole set then falls back to {LastRides}.
        persistedValue.value.map { SearchFilterType.valueOf(it) }.ifEmpty { listOf(SearchFilterType.LastRides) }.toSet()
    } catch (e: IllegalArgumentException) {
        Logger.error(this, "Failure mapping string to enum search filter type, defaulting to default set of items.", e)
        setOf(SearchFilterType.LastRides)
    }

    @Suppress("SwallowedException")
    override fun updateFilterType(isSelected: Boolean, type: SearchFilterType) {
        // Deselecting is refused while exactly one type is selected, so the set is not emptied
        // this way. Selecting always goes ahead.
        if (!(isSelected || filterTypes.value.size != 1)) return

        do {
            val oldFilterTypes = filterTypes.value
            val newFilterTypes = if (isSelected) {
                oldFilterTypes + type
            } else {
                oldFilterTypes - type
            }
            save(newFilterTypes)
        } while (!filterTypes.compareAndSet(oldFilterTypes, newFilterTypes))
    }

    override fun getFilters(): Flow<Set<SearchFilterType>> = filterTypes
}
