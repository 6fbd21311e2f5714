/*
 * One object serves as both logout listener and trigger event source, so each cause passed to
 * onLogout is emitted on events.
 */
package auth

import logout.LogoutCause
import logout.LogoutListener
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/**
 * Forwards every logout cause to the login screen trigger stream.
 */
class LogoutRelay : LogoutListener, TippingEvent {
    /**
     * PublishRelay replays nothing, so late subscribers miss earlier causes.
     */
    private val causeSubject = PublishRelay.create<LogoutCause>()
    private val causeStream: Observable<LogoutCause> = causeSubject

    override fun onLogout(logoutCause: LogoutCause) {
        causeSubject.accept(logoutCause)
    }

    override val events: Observable<LogoutCause>
        get() = causeStream
}
