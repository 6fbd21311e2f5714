package app.time

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import okhttp3.Interceptor
import okhttp3.Response

class DateHeaderInterceptor(private val timeOffsetProvider: TimeOffsetProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The offset is taken after the response returns, so the local instant includes the round
        // trip.
        val response = chain.proceed(chain.request())
        response.header("Date")?.let {
            // A malformed header makes parse throw out of intercept.
            val offsetTime = ZonedDateTime.parse(it, DateTimeFormatter.RFC_1123_DATE_TIME)
            timeOffsetProvider.updateOffsetAt(offsetTime)
        }
        return response
    }
}
