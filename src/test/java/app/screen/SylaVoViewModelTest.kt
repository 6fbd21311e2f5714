/*
 * Drives SylaVoViewModel without Android through one sequence: dismissing an untouched list
 * finishes at once, dismissing an edited list needs an accepted confirmation first, and refresh
 * brings back the starting list with optionalFlow emptied.
 */
package app.screen

import api.product.mapping.Passenger
import app.booking2.BookingConstraints
import app.booking2.PassengerType
import app.booking2.PassengerType.PassengerKind
import java.util.Optional
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SylaVoViewModelTest {
    private val adult = Passenger(null, PassengerType("adult", PassengerKind.ADULT, "Adult", null), emptyList())
    private val viewModel = SylaVoViewModel(listOf(adult), BookingConstraints(emptyList(), emptyList(), emptyList(), false))

    /** Leaving an unchanged list is done at once; a changed one asks first, and the menu item restores the list. */
    @Test(timeout = 5000)
    fun leavingAChangedListAsksFirst() = runBlocking {
        viewModel.dismiss()
        // first() suspends until the flow emits, so a missing emission stalls the test until the
        // 5000 ms timeout fails it.
        viewModel.doneFlow.first()

        viewModel.addPassenger(adult)
        assertEquals(true, viewModel.optionalFlow.first().isPresent)
        viewModel.dismiss()
        viewModel.confirmFlow.first()
        viewModel.onConfirmationAccepted()
        viewModel.doneFlow.first()

        viewModel.refresh()
        assertEquals(listOf(adult) to Optional.empty<Any>(), viewModel.passengersFlow.first() to viewModel.optionalFlow.first())
    }
}
