/*
 * Lets each network call through, then reads the response's Date header. When it parses as RFC
 * 1123, the interceptor hands that server time to the offset provider. The response is returned
 * unchanged on every path.
 */
package app.time

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import okhttp3.Interceptor
import okhttp3.Response

class DateHeaderInterceptor(private val timeOffsetProvider: TimeOffsetProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.header("Date")?.let {
            // A header that is not RFC 1123 leaves the offset as it was.
            val offsetTime = try {
                ZonedDateTime.parse(it, DateTimeFormatter.RFC_1123_DATE_TIME)
            } catch (e: DateTimeParseException) {
                // This leaves intercept itself, not just the let block, so a malformed header
                // skips the offset update.
                return response
            }
            timeOffsetProvider.updateOffsetAt(offsetTime)
        }
        return response
    }
}
