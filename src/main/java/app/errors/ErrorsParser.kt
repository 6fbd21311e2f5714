package app.errors

import com.dormeria.lib.api.v1.models.ApiErrorBody
import com.squareup.moshi.Moshi
import okhttp3.ResponseBody

/** Reads the api_errors of an error response body; a missing or unreadable body gives none. */
class ErrorsParser(private val moshi: Moshi = Moshi.Builder().build()) {
    fun parse(body: ResponseBody?): List<ApiErrorBody.ApiError> = try {
        body?.source()?.let { moshi.adapter(ApiErrorBody::class.java).fromJson(it)?.apiErrors }.orEmpty()
    } catch (e: Exception) {
        emptyList()
    }
}
