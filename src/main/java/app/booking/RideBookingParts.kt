/*
 * Declares the pieces of the booking sheet. It has the ride summary the sheet shows, the stream
 * interface it uses to read payment, validity, ride info, remaining time and deep link, and the
 * calls it makes back for payment choice and cancel. It also holds the suspend action that makes a
 * ride series, and kotlinx-to-java.time adapters for the time formatter.
 */
package app.booking

import android.net.Uri
import app.booking.model.BookingValidity
import app.payment.model.PaymentMethod
import app.time.TimeFormatter
import app.time.TimeFormatter3
import io.reactivex.rxjava3.core.Observable
import java.time.ZoneId
import java.util.Optional
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaInstant
import kotlinx.datetime.toJavaLocalDate
import text.UiText

/** The booking sheet's summary of the ride (RideBookingFeature). */
sealed interface BottomSheetContent {
    data object Empty : BottomSheetContent
    /**
     * A ride's summary as three ready-worded texts: time, price and duration.
     */
    data class Ride(val time: UiText, val price: UiText, val duration: UiText) : BottomSheetContent
    data class EldeZo(val title: UiText, val price: UiText, val eldeZoText: String) : BottomSheetContent
}

/** The booking sheet's view of the ride booking knot (implemented by RideBookingFeature). */
interface RideBookingEventHandler {
    fun getPaymentState(): Observable<BookingContentState>
    fun getBookingValidity(): Observable<BookingValidity>
    fun getRideInfo(): Observable<BottomSheetContent>
    fun getTimeRemaining(): Observable<Int>
    fun onPaymentMethodSelected(paymentMethod: PaymentMethod?)
    fun onCancelClicked()
    /**
     * Wrapped in Optional because RxJava 3 streams cannot emit null.
     */
    fun getDeepLink(): Observable<Optional<Uri>>
}

/** Makes a ride series of the booked ride [baseRideId] on its [additionalDates]. */
fun interface CreateEldeZoAction {
    suspend fun create(baseRideId: String, additionalDates: List<LocalDate>): Result

    /**
     * Success carries the new series id; Failure carries nothing, so callers can only tell that it
     * failed.
     */
    sealed interface Result {
        data class Success(val eldeZoId: String) : Result
        data object Failure : Result
    }
}

object BookingDurations {
    /**
     * Passes through to the Instant's truncateToMinute extension.
     */
    fun truncatedToMinutes(instant: Instant): Instant = instant.truncateToMinute()
}

/**
 * Converts the kotlinx Instant with toJavaInstant and hands it to the formatter's format that
 * takes a java.time.Instant, with zone and style unchanged.
 */
internal fun TimeFormatter.format(instant: Instant, timeZone: ZoneId, style: TimeFormatter3.DateStyle): CharSequence =
    format(instant.toJavaInstant(), timeZone, style)

/**
 * Same adapter for dates: toJavaLocalDate, then the formatter's java.time formatDate.
 */
internal fun TimeFormatter.formatDate(date: LocalDate, timeZone: ZoneId, style: TimeFormatter3.DateStyle): CharSequence =
    formatDate(date.toJavaLocalDate(), timeZone, style)
