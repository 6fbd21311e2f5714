/*
 * Checks the passenger dialog's state from PassengerSelectionStateFactory: the types offered, the
 * name fields, and the Passenger that getPassengerSelection builds from names, the chosen type and
 * options.
 */
package passenger.selection

import api.product.mapping.Passenger
import app.booking2.PassengerOption
import app.booking2.PassengerType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import passenger.dialog.DialogArguments
import passenger.dialog.SeatEntry
import text.UiText

/** The passenger dialog's rules: names are asked for only while a public transport ticket is missing. */
@RunWith(RobolectricTestRunner::class)
class PassengerSelectionTest {
    private val adult = PassengerType("adult", PassengerType.PassengerKind.ADULT, "Adult", null)
    private val child = PassengerType("child", PassengerType.PassengerKind.CHILD, "Child", null)
    private val ticket = PassengerOption.BooleanPassengerOption(
        "public_transport_ticket", PassengerOption.PassengerOptionType.PUBLIC_TRANSPORT_TICKET, "Ticket", null, null, null, null,
    )
    /**
     * The seat entries are the ticket option first, then one entry for each passenger type.
     */
    private val entries = listOf(
        SeatEntry.SeatChoice(ticket, 0),
        SeatEntry.PassengerEntry(adult, 0, UiText.fromFormat("Adult"), null, false),
        SeatEntry.PassengerEntry(child, 0, UiText.fromFormat("Child"), null, false),
    )

    /**
     * allowMultiple is the only thing the two tests vary; the list of entries goes in wrapped in a
     * set.
     */
    private fun viewModel(allowMultiple: Boolean) = PassengerSelectionStateFactory(
        DialogArguments.Add(DialogArguments.Group(listOf(adult, child)), DialogArguments.Config(allowMultiple)),
    ).create(setOf(entries))

    @Test
    fun namesAreAskedForUntilTheTicketIsSet() {
        val viewModel = viewModel(allowMultiple = true)
        assertEquals(listOf("adult", "child"), viewModel.state.value.passengerItems.map { it.type.id })
        assertEquals(NameInputFields.Available("", ""), viewModel.state.value.nameInputFields)

        viewModel.setFirstName("Ann")
        viewModel.setLastName("Lee")
        viewModel.selectPassenger("child")
        // The selection combines the typed names, the child type and no options, since the ticket
        // is still unset.
        assertEquals(Passenger(Passenger.Name("Ann", "Lee"), child, emptyList()), viewModel.getPassengerSelection())

        viewModel.setOptionValue(ticket, true)
        // Once the ticket is set, the name fields go.
        assertEquals(NameInputFields.Unavailable, viewModel.state.value.nameInputFields)
        assertEquals(listOf(ticket.copy(value = true)), viewModel.state.value.currentPassenger.options)
        // The names typed earlier are dropped from the selection, not just hidden.
        assertEquals(null, viewModel.getPassengerSelection().name)
    }

    @Test
    fun aBookingForOnePassengerAsksForNoNames() {
        // With allowMultiple false, the name fields are unavailable from the start.
        assertEquals(NameInputFields.Unavailable, viewModel(allowMultiple = false).state.value.nameInputFields)
    }
}
