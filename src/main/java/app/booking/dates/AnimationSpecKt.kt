package app.booking.dates

import app.booking.CancellationNote

/** Actions of the ride creation knot that show the ride's note (TicketMapper). */
sealed class AnimationSpecKt {
    data class Ticket(val productItem: CancellationNote) : AnimationSpecKt()
}
