/*
 * Sends single HTTP requests with JSON bodies to the base URL of a Retrofit instance, reusing that
 * instance's OkHttp client with one interceptor added. execute serialises the body with the Moshi
 * from apiMoshi and runs the blocking call on the IO dispatcher.
 */
package transport

import com.dormeria.lib.api.v1.models.InstantAdapter
import com.dormeria.lib.api.v1.models.TimezoneAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import retrofit2.Retrofit
import java.lang.reflect.Type

/** Sends JSON requests to the API host of [httpClient], with [authentication] applied to each. */
class HttpRequestExecutor(
    private val httpClient: Retrofit,
    authentication: Interceptor,
) {
    val moshi: Moshi = apiMoshi()

    /**
     * The cast throws unless Retrofit's call factory is an OkHttpClient; newBuilder shares its
     * settings, and the added interceptor applies only to this copy.
     */
    private val client = (httpClient.callFactory() as OkHttpClient).newBuilder()
        .addInterceptor(authentication)
        .build()

    /** The caller closes the returned response. */
    suspend fun execute(method: String, path: String, body: Any? = null, bodyType: Type? = null): Response {
        val json = body?.let { moshi.adapter<Any>(bodyType ?: it.javaClass).toJson(it) }
        val requestBody = json?.toRequestBody(JSON)
            ?: if (method == "POST" || method == "PATCH" || method == "PUT") "".toRequestBody(JSON) else null
        // The leading slash is removed so that resolve keeps the base URL's path: with a base of
        // .../api/, "/rides" gives .../api/rides rather than the host's /rides.
        val request = Request.Builder()
            .url(httpClient.baseUrl().resolve(path.removePrefix("/"))!!)
            .method(method, requestBody)
            .build()
        return withContext(Dispatchers.IO) { client.newCall(request).execute() }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Moshi as the API models need it: enum fallbacks, time zones and timestamps. */
        fun apiMoshi(): Moshi = Moshi.Builder()
            .add(json.Fallback.FACTORY)
            .add(TimezoneAdapter())
            .add(InstantAdapter())
            .build()
    }
}
