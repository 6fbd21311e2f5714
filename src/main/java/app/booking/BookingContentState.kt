package app.booking

import text.UiText

/**
 * Screen content is either loading or the ready booking content.
 */
internal sealed interface BookingContentState {
    /**
     * By default the cancel action is hidden and the default text is shown.
     */
    data class Loading(
        val isCancelVisible: Boolean = false,
        val text: UiText = UiText.DEFAULT,
    ) : BookingContentState

    data object BookingReadyContentModel : BookingContentState
}
