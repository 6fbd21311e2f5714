package highlight

import text.UiText

/** The ride status header's highlighted lines under its text: the ticket's or a cancellation's. */
data class HighlightContent(val lines: List<UiText>)
