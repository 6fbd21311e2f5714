package api.responses

import com.dormeria.lib.api.v1.models.ApiBody

/** One page of a list the API sends in pages: its items and the page's [meta] (page number, last page). */
data class PagedResponse<T>(val data: List<T>, val meta: ApiBody.Meta?)
