/*
 * Renders a sample ride details element with two fixed rows: a passenger count and a cash payment
 * row offering invoice and payment-method actions. Any event handed to the dispatch lambda is only
 * shown as a short toast naming it, so nothing is navigated or changed.
 */
package app.ride.details

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import design.PaymentMethodIcon
import kotlinx.collections.immutable.toImmutableList
import app.ride.details.row.DetailRow
import text.UiText

internal object PaymentLambda {
    private fun showEventToast(
        context: Context,
        event: DetailsEvent,
    ) {
        // The text comes from the event's toString, which for a data object is its name and for a
        // data class lists its fields.
        Toast.makeText(context, "$event was clicked", Toast.LENGTH_SHORT).show()
    }

    @Composable
    fun render() {
        // This list is rebuilt on every recomposition because it is not remembered.
        val items = (
            listOf(
                DetailRow(
                    icon = PaymentMethodIcon.PASSENGERS,
                    title = UiText.of("Passengers"),
                    trailing = DetailRow.Trailing.Value(value = UiText.of("1")),
                ),
                DetailRow(
                    icon = Feature.icon,
                    title = UiText.of("Cash Payment — 9,99 €"),
                    trailing = DetailRow.Trailing.Actions(
                        items = listOf(
                            DetailRow.Trailing.Actions.Action(
                                label = UiText.of("Show invoice"),
                                event = DetailsEvent.ShowFareDetails,
                                primary = true,
                            ),
                            DetailRow.Trailing.Actions.Action(
                                label = UiText.of("Change Payment Method"),
                                event = DetailsEvent.ChangePaymentMethod,
                                primary = false,
                            ),
                        ),
                    ),
                ),
            )
        ).toImmutableList()
        val context = LocalContext.current
        // Keyed on context, so the same lambda instance is kept across recompositions until the
        // context changes.
        val dispatch = remember(context) {
            {
                event: DetailsEvent ->
                showEventToast(context, event)
            }
        }
        renderRideDetailsElement(items, dispatch)
    }
}
