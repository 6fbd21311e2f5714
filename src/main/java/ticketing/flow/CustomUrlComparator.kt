/*
 * Orders custom URLs ascending by sortKey via compareValues, which ranks null keys first.
 */
package ticketing.flow

import com.dormeria.lib.api.v1.models.ApiProvider

class CustomUrlComparator : Comparator<ApiProvider.CustomUrl> {
    override fun compare(a: ApiProvider.CustomUrl, b: ApiProvider.CustomUrl) = compareValues(a.sortKey, b.sortKey)
}
