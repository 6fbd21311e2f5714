package app.registration

import app.destination.Destination
import text.UiText

/** An error for the registration screen to show. */
data class ShowErrorEvent(val text: UiText)

/** A message for the registration screen to show. */
data class ShowMessageEvent(val text: UiText)

/** A link the registration screen opens. */
data class OpenLinkEvent(val url: String)

/** A screen the registration opens (adding a payment method). */
data class RefreshEvent(val destination: Destination)

/** Back from the first step: the registration is left. */
data object Back

/** Past the last step: the registration is done. */
data object SkipPermissions
