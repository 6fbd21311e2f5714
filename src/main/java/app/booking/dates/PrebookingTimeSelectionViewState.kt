/*
 * Describes the prebooking time screen as display data: header and warning text, a mixed list of
 * date and time rows, an optional EldeZo checkbox entry, lounge data and whether confirming is
 * allowed.
 */
package app.booking.dates

import design.PaymentMethodIcon
import ride.creation.bottomsheet.TimeSelectionEvent
import text.UiText

data class PrebookingTimeSelectionViewState(
    val header: UiText,
    val invalidWarningText: UiText,
    val timeDates: List<TimeDateItem>,
    val eldeZo: EldeZo?,
    val lounges: Pair<*, *>?,
    val isConfirmButtonEnabled: Boolean
) {
    /**
     * Common row shape, so dates and times can sit in one timeDates list; only title and isInvalid
     * vary per instance.
     */
    interface TimeDateItem {
        val title: String
        val isInvalid: Boolean
        val textColor: Int
        val icon: TimeSelectionEvent
    }

    data class Date(override val title: String, override val isInvalid: Boolean) : TimeDateItem {
        /**
         * Colour and icon are fixed per subtype and left out of equals, because they are body
         * properties rather than constructor ones.
         */
        override val textColor: Int = PaymentMethodIcon.DATE_COLOR
        override val icon: TimeSelectionEvent = TimeSelectionEvent.DateIcons.DEFAULT
    }

    data class Time(override val title: String, override val isInvalid: Boolean) : TimeDateItem {
        override val textColor: Int = PaymentMethodIcon.TIME_COLOR
        override val icon: TimeSelectionEvent = TimeSelectionEvent.TimeIcons.DEFAULT
    }

    data class Lounge(
        val title: UiText,
        val isSelected: Boolean,
        val clickEvent: TimeSelectionEvent.ClickEvent
    )

    /**
     * This is distinct from app.booking.model.EldeZo. The eldeZo property above refers to
     * this nested type.
     */
    data class EldeZo(val subTitle: UiText, val isChecked: Boolean)
}
