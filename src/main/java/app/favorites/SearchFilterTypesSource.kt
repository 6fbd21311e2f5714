package app.favorites

import app.search.SearchFilters.SearchFilterType
import kotlinx.coroutines.flow.Flow

/** Which sections of the search the user has chosen to see. */
interface SearchFilterTypesSource {
    fun getFilterTypes(): Set<SearchFilterType>
    fun updateFilterType(isSelected: Boolean, type: SearchFilterType)
    fun getFilters(): Flow<Set<SearchFilterType>>
}
