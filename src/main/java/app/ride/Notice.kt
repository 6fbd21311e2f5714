package app.ride

import text.UiText

/** A dialog the ride status shows about the ride's ticket: the ticket promotion, or the ride's own ticket to buy. */
data class Notice(val title: UiText, val message: UiText, val style: Style) {
    sealed interface Style {
        data object Promo : Style

        data class Ticket(val ticketId: String) : Style
    }
}
