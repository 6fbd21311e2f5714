package response

import api.responses.PagedResponse
import com.dormeria.lib.api.v1.models.ApiBody
import result.Result2

/** The page data of a loaded page. */
fun Result2.Success<PagedResponse<*>>.meta(): ApiBody.Meta? = data.meta
