package relay

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/** Carries what leaves a knot (features, messages) to the screen that hosts it. */
class IntentRelay private constructor() {
    private val relay = PublishRelay.create<Any>()

    /** What was forwarded, for the hosting screen. */
    val signals: Observable<Any> = relay.hide()

    fun forward(signal: Any) = relay.accept(signal)

    companion object {
        fun create() = IntentRelay()
    }
}
