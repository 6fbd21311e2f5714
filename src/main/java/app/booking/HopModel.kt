package app.booking

import text.UiText

/** A notice of the booking sheet about one hop of the offer; one naming a station opens it on a tap. */
data class HopModel(val text: UiText, val stationId: String?)
