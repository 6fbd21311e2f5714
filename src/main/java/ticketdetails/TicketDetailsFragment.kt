/*
 * Shows the ticket passed in the fragment's arguments as a titled column of "label: value" lines.
 * onCreate reads the ticket once: for a reservation or a mobile ticket it fills the rows state at
 * once, and for a ride it starts a coroutine that fetches the ride and writes the rows when the
 * answer arrives, so until then the screen shows only its title. onCreateView composes whatever
 * the rows state holds. The ticketDetails factory is the way to create the fragment with its
 * argument.
 */
package ticketdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.bootstrap2.getBootstrapOrNull
import app.compose.scaffold.createScreenView
import app.time.TimeComponent
import app.time.TimeTextFormatter.DateStyle
import kotlinx.datetime.toJavaInstant
import kotlinx.coroutines.launch
import purchases.ui.toDisplayStatus
import result.Result2
import ticketing.Ticket
import tickets.R

/** The screen of the TicketDetail destination: the ticket the user opened, one row per thing known of it. */
fun ticketDetails(ticket: Ticket): Fragment = TicketDetailsFragment().apply { arguments = bundleOf(TICKET to ticket) }

/**
 * Argument key shared by ticketDetails, which stores the parcelled ticket under it, and onCreate,
 * which reads it back.
 */
private const val TICKET = "ticket"

class TicketDetailsFragment : Fragment() {
    /** Label resource and value of each row; empty until the ticket is known. */
    private val rows = mutableStateOf(emptyList<Pair<Int, String>>())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        createScreenView(this) {
            // rows.value is read during composition, so replacing the list, even later from the
            // ride coroutine, recomposes this column.
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.ticket_details_title))
                rows.value.forEach { (label, value) -> Text("${stringResource(label)}: $value") }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A ticket of any other type leaves rows empty, so only the title shows; requireArguments
        // throws if the fragment was made without arguments.
        when (val ticket = requireArguments().getParcelable<Ticket>(TICKET)) {
            is app.ticket.Ticket.Reservation -> rows.value = listOf(
                R.string.ticket_details_number to ticket.ticketId,
                R.string.ticket_details_reservation_code to ticket.reservationCode,
                R.string.ticket_details_created_at to ticket.createdAt.toString(),
            )
            is MobileTicket -> rows.value = listOf(
                R.string.ticket_details_customer_code to ticket.customerCode,
                R.string.ticket_details_issuer to ticket.issuer,
                R.string.ticket_details_purchase to ticket.purchaseId,
            )
            // A ride's ticket is the ride as the backend has it now.
            is app.ticket.Ticket.Ride -> lifecycleScope.launch {
                // The coroutine runs in the fragment's lifecycle scope, so it is cancelled if the
                // fragment is destroyed before the answer, and the rows are then never set.
                val result = ServiceContainer.instance.rideService.getRide(ticket.rideId)
                // The ride id row comes first whatever the result: a successful fetch adds
                // destination, passenger count and lowercased state, while a failure adds one
                // error row with the failure's display message.
                rows.value = listOf(R.string.ticket_details_number to ticket.rideId) + when (result) {
                    is Result2.Success -> with(result.data.body) {
                        // The time as the bookings list shows it: day and time in the product's time zone.
                        val zone = SessionProvider.instance.getSessionManager().getBootstrapOrNull()?.products
                            ?.find { it.id == productId }?.timezone ?: TimeComponent.get().timeProvider.systemZoneId()
                        // The zone is the product's when the bootstrap lists a product with that
                        // id and a timezone, else the system zone; with no location time, time
                        // stays null, and the joined destination then holds only the name, or is
                        // empty when the name is null too.
                        val time = location?.time?.let { TimeComponent.get().timeFormatter.formatInstant(it.toJavaInstant(), zone, DateStyle.DAY_SHORT_TIME) }
                        listOfNotNull(
                            location?.let { R.string.ticket_details_destination to listOfNotNull(it.locationName, time).joinToString(", ") },
                            R.string.ticket_details_passengers to passengerSelections.size.toString(),
                            R.string.ticket_details_state to state.name.lowercase(),
                        )
                    }
                    is Result2.Failure -> listOf(R.string.ticket_details_error to result.error.toDisplayStatus().message.asString(requireContext()))
                }
            }
        }
    }
}
