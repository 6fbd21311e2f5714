package viewmodel

import android.net.Uri
import app.booking.BookingContentState
import app.booking.HopModel
import app.booking.NavigateToStationDetailsData
import app.booking.RideHeader
import app.booking3.WaitLimit
import app.fare.FareBreakdown
import app.payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import text.UiText

/** The booking sheet's view model: the picked offer's ride, its texts and fare, and booking it. */
interface BookingViewModel {
    fun contentState(): Observable<BookingContentState>

    fun header(): Observable<RideHeader>

    fun hops(): Observable<List<HopModel>>

    fun title(): Observable<UiText>

    fun fareText(): Observable<UiText>

    fun fareChargeable(): Observable<Boolean>

    fun rideId(): Observable<Optional<String>>

    fun stationUri(): Observable<Optional<Uri>>

    /** How long the offer can still be booked. */
    fun paymentInfo(): Observable<WaitLimit>

    fun fareBreakdown(): Observable<FareBreakdown>

    fun stationDetailsNavigation(): Observable<NavigateToStationDetailsData>

    /** Counts announced to accessibility services. */
    fun announcements(): Observable<Int>

    fun cancel()

    fun book(paymentMethod: PaymentMethod?)

    fun openStation(stationId: String)
}
