package app.booking

import app.fare.FareBreakdown
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import text.UiText

/** The selected offer's fare as the booking sheet shows it (implemented by BookingOfferPresenter). */
interface OfferContract {
    val offers: Observable<FareBreakdown>
    val fareText: Observable<UiText>
    val validity: Observable<Boolean>
    val fareEstimate: Observable<Optional<Boolean>>
}
