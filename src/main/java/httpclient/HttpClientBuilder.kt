package httpclient

import network.CreditsBalanceMapper
import network.RequestHeaders
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The API client: base URL, the client headers on every request, and the server time of every
 * response passed to [timeOffsetProvider]. [nameByServer] may rename the host; without TLS the
 * base URL is taken as plain http (loopback). [options] adds to the OkHttp setup.
 */
internal fun buildHttpClient(
    baseUrl: String,
    requestHeaders: RequestHeaders,
    timeOffsetProvider: CreditsBalanceMapper,
    nameByServer: ((String) -> String)?,
    useTls: Boolean,
    options: OkHttpClient.Builder.() -> Unit,
): Retrofit {
    val host = nameByServer?.invoke(baseUrl) ?: baseUrl
    val url = if (useTls) host else host.replaceFirst("https://", "http://")
    val okHttp = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("X-Client-Type", requestHeaders.clientType)
                .header("X-Client-Identifier", requestHeaders.appKey)
                .header("X-Client-Secret", requestHeaders.appSecret)
                .header("X-Client-Version", requestHeaders.appVersion)
                .header("X-Device-Id", requestHeaders.deviceId)
                .header("Accept-Language", requestHeaders.lang)
                .header("Accept", "application/json")
                .build()
            chain.proceed(request).also { response ->
                response.headers.getInstant("Date")?.let(timeOffsetProvider::updateReferenceTime)
            }
        }
        .apply(options)
        .build()
    return Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(okHttp)
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
}
