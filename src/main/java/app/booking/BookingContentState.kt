package app.booking

import text.UiText

/** The booking sheet: loading (with its text, and a cancel button where it can be cancelled), or ready to book. */
sealed interface BookingContentState {
    data class Loading(val text: UiText = UiText.EMPTY, val isCancelVisible: Boolean = false, val hasError: Boolean = false) : BookingContentState {
        /** Loading with [message], the payment of the booking having failed where [hasError]. */
        constructor(hasError: Boolean, message: UiText) : this(text = message, hasError = hasError)
    }

    data object Ready : BookingContentState
}
