package app.booking.dates

import text.UiText

/** AnalyticsEventType's change: the ride creation was cancelled. */
internal data object Dismissed

/** AnalyticsEventType's change: cancelling failed with [message]. */
internal data class TextChange(val message: UiText?)
