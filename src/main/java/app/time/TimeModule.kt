/*
 * Builds the time graph's objects by hand through plain factory methods. Both formatter providers
 * read the device's time-of-day pattern from Android's DateFormat, keep the locale's digits, and
 * wrap the result in a new DefaultTimeFormatter.
 */
package app.time

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle
import java.util.Locale
import network.CreditsBalanceMapper
import okhttp3.Interceptor

class TimeModule {

    fun provideTimeTextFormatter(timeProvider: TimeProvider, context: Context, locale: Locale): TimeTextFormatter {
        // The cast gives access to the pattern string, which java.time then parses into its own
        // formatter.
        val timeFormatString = (DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern()
        val timeFormatter = DateTimeFormatter.ofPattern(timeFormatString).withDecimalStyle(DecimalStyle.of(locale))
        return DefaultTimeFormatter(timeProvider, locale, timeFormatter)
    }

    fun provideTimeFormatter(timeProvider: TimeProvider, context: Context, locale: Locale): TimeFormatter {
        val timeFormatString = (DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern()
        val timeFormatter = DateTimeFormatter.ofPattern(timeFormatString).withDecimalStyle(DecimalStyle.of(locale))
        return DefaultTimeFormatter(timeProvider, locale, timeFormatter)
    }
    fun provideTimeRangeFormatter(timeFormatter: TimeFormatter): ApiResponse {
        return TimeRangeFormatter(timeFormatter)
    }

    fun provideDateHeaderInterceptor(timeOffsetProvider: TimeOffsetProvider): Interceptor {
        return DateHeaderInterceptor(timeOffsetProvider)
    }

    /**
     * Hands back the same offset provider under the CreditsBalanceMapper type, so both names share
     * one store.
     */
    fun provideOffsetTracker(timeOffsetProvider: TimeOffsetProvider): CreditsBalanceMapper {
        return timeOffsetProvider
    }

    /**
     * Each call makes a new SystemTimeSource. The class holds no fields, so separate instances
     * behave alike.
     */
    fun provideTimeProvider(): TimeProvider = SystemTimeSource()

    fun provideLocalTimeProvider(): LocalTimeProvider = SystemTimeSource()

    /**
     * The store measures server offsets against this provider's clock.
     */
    fun provideTimeOffsetProvider(timeProvider: TimeProvider): TimeOffsetProvider = TimeOffsetStore(timeProvider)
}
