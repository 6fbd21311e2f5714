/*
 * Renders the ticket shop's product step as a scrolling column and turns taps into effects for the
 * caller. With no product selected it lists the products and their prices; with one selected it
 * shows its purchase fields and a buy button for each payment method. TicketShopField maps a
 * field's callbacks onto shop events: it passes a date as UTC midnight and a time as an hour and
 * minute pair.
 */
package details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calrivik.options.TicketingOption
import calrivik.CalriVikEffect
import calrivik.CalriVikEvent
import calrivik.CalriVikState
import calrivik.R
import product.ProductField

/** What the products screen asks of the view model. */
interface TicketShopDetailsStore {
    fun reset()
    fun putObject(key: String, value: Any)
    fun removeSnackbar(id: String)
}

/** The shop's products; the picked one with its purchase fields and a button per payment method to buy it with. */
@Composable
fun TicketShopDetails(state: CalriVikState.Details, onEffect: (CalriVikEffect) -> Unit) {
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        // Only a shop with fields of its own has details to change.
        if (state.config.isNotEmpty()) TextButton(onClick = { onEffect(CalriVikEffect.Reset) }) { Text(stringResource(R.string.ticket_shop_change_details)) }
        val selected = state.selected
        // Without a selection the products are listed, and tapping one sends SnackbarEffect with
        // that product's id.
        if (selected == null) {
            // The empty-state text appears only when there are no products, and the loop below
            // then draws nothing.
            if (state.products.isEmpty()) Text(stringResource(R.string.ticket_shop_no_products))
            state.products.forEach { product ->
                Column(Modifier.fillMaxWidth().clickable { onEffect(CalriVikEffect.SnackbarEffect(product.id)) }.padding(vertical = 8.dp)) {
                    Text(product.name)
                    // Prices are looked up by product id, so a product with no entry shows no
                    // price line.
                    state.prices[product.id]?.let { Text(it.asString(LocalContext.current)) }
                    product.description?.let { Text(it) }
                }
            }
        } else {
            Text(selected.name)
            selected.description?.let { Text(it) }
            // Each purchase field's events go straight to onEffect.
            selected.purchaseAttributes.forEach { field -> TicketShopField(field) { event: CalriVikEvent -> onEffect(event) } }
            // Read once here and reused by the label of every button.
            val context = LocalContext.current
            // Each entry splits into a display name and a payment method, and the button's effect
            // carries that method together with the selected product's id.
            state.paymentMethods.forEach { (name, paymentMethod) ->
                // Off while a purchase is answered, so a second tap buys nothing more.
                Button(onClick = { onEffect(CalriVikEffect.ShowSnackbarEffect(selected.id, paymentMethod)) }, Modifier.fillMaxWidth(), enabled = !state.isLoading) {
                    // The name fills the placeholder of the buy-with string; a method named Card
                    // gives that string formatted with "Card".
                    Text(stringResource(R.string.ticket_shop_buy_with, name.asString(context)))
                }
            }
        }
    }
}

/** A field as its option, its clicks as the shop's events. */
@Composable
fun TicketShopField(field: ProductField, onEvent: (CalriVikEvent) -> Unit) = TicketingOption(
    option = field,
    onOptionChanged = { onEvent(CalriVikEvent.OnOptionChanged(field.name, it, field.type)) },
    onDateClicked = { kind ->
        val current = (field as? ProductField.DateField)?.value ?: (field as? ProductField.DateTimeField)?.localDate
        onEvent(CalriVikEvent.OnDateClicked(field.name, current?.atStartOfDay(java.time.ZoneOffset.UTC)?.toInstant(), field.label, kind, field.type))
    },
    onTimeClicked = {
        val time = (field as? ProductField.DateTimeField)?.localTime
        onEvent(CalriVikEvent.OnTimeClicked(field.name, time?.let { it.hour to it.minute }, field.label, field.type))
    },
    onGeolocationClicked = { onEvent(CalriVikEvent.OnGeolocationClicked(field.name, field.type)) },
    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
)
