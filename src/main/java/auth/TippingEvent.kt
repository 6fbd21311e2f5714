package auth

import io.reactivex.rxjava3.core.Observable
import logout.LogoutCause

/** Emits each logout cause; the app answers by showing the sign-in screen. */
interface TippingEvent {
    val events: Observable<LogoutCause>
}
