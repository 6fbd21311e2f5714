package app.booking

import text.UiText

/** The booking sheet: loading (with its text, and a cancel button where it can be cancelled), or ready to book. */
sealed interface BookingContentState {
    data class Loading(val text: UiText = UiText.EMPTY, val isCancelVisible: Boolean = false) : BookingContentState

    data object Ready : BookingContentState
}
