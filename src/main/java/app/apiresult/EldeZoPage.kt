package app.apiresult

import api.models.FareQuote
import com.dormeria.lib.api.v1.models.ApiBody
import result.Result2

/** A page of the passenger's ride series, with the page data the API sends beside it. */
data class EldeZoPage(val fareQuotes: List<FareQuote>, val meta: ApiBody.Meta?)

/** The page data of a loaded ride series page. */
val Result2.Success<EldeZoPage>.meta: ApiBody.Meta? get() = data.meta
