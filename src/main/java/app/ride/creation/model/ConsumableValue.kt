package app.ride.creation.model

import android.view.View
import app.analytics.AnalyticsEvent
import text.UiText

/** A dialog the ride creation screen shows: text or a view, its buttons and what dismissing it does. */
sealed class ConsumableValue {
    abstract val positiveButton: Button?
    abstract val negativeButton: Button?
    abstract val dismissAction: Any?

    data class Text(
        val title: UiText?,
        val message: UiText?,
        override val positiveButton: Button? = null,
        override val negativeButton: Button? = null,
        override val dismissAction: Any? = null,
    ) : ConsumableValue()

    data class CustomView(
        val view: View,
        override val positiveButton: Button? = null,
        override val negativeButton: Button? = null,
        override val dismissAction: Any? = null,
    ) : ConsumableValue()

    data class Button(val text: UiText, val action: Any?, val analyticsEvent: AnalyticsEvent)
}
