/*
 * Matches a selection when the constraints contain a public-transport-ticket option, the first
 * passenger's options contain none, and the ticket reminder has not yet been shown.
 */
package app.booking3

import app.booking.model.PassengerSelectionResult
import app.booking2.BookingConstraints
import app.booking2.PassengerOption
import app.booking2.isPublicTransportTicket
import preferences.Preference

class ReminderConstraintChecker(
    private val hasShownTicketReminder: Preference<Boolean>,
) : SelectionPredicate {

    // Checks are evaluated lazily and stop at the first one that fails.
    override fun matches(
        constraints: BookingConstraints,
        options: PassengerSelectionResult,
    ): Boolean =
        sequence {
            yield(constraints.hasMatchingConstraint())
            yield(options.hasNoMatchingItem())
            // The preference is read only after both earlier checks have yielded true.
            yield(isReminderNotShown())
        }.all(predicate = true::equals)

    /**
     * A missing first passenger or missing options also count as no matching item, so this returns
     * true.
     */
    private fun PassengerSelectionResult.hasNoMatchingItem() =
        passengers.firstOrNull()?.options?.firstOrNull(PassengerOption::isPublicTransportTicket) == null

    private fun BookingConstraints.hasMatchingConstraint() =
        sylaVo.firstOrNull(PassengerOption::isPublicTransportTicket) != null

    private fun isReminderNotShown() = !hasShownTicketReminder.value
}
