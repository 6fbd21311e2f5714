/*
 * Picks the option composable that matches the concrete type of a product field and places it in a
 * box aligned to the top start. Edited values go back through onOptionChanged as Any. Date, time
 * and geolocation fields only report clicks, so the caller opens its own picker.
 */
package app.calrivik.options

import product.ProductField
import product.ProductField.BooleanField
import product.ProductField.ChoiceField
import product.ProductField.DateField
import product.ProductField.DateField.DateFieldKind
import product.ProductField.DateTimeField
import product.ProductField.GeoField
import product.ProductField.IntegerField
import product.ProductField.NumberField
import product.ProductField.StringField
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun TicketingOption(
    option: ProductField,
    onOptionChanged: (Any) -> Unit,
    onDateClicked: (DateFieldKind) -> Unit,
    onTimeClicked: () -> Unit,
    onGeolocationClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Date fields pass their own kind to onDateClicked. Date-time fields report
        // DateFieldKind.NONE for the date part and use onTimeClicked for the time part.
        when (option) {
            is BooleanField -> BooleanOption(option, onOptionChanged)
            is ChoiceField -> DropdownOption(option, onOptionChanged)
            is IntegerField -> IntegerOption(option, onOptionChanged)
            is NumberField -> NumberOption(option, onOptionChanged)
            is StringField -> StringOption(option, onOptionChanged)
            is DateField -> DateOption(option) { onDateClicked(option.kind) }
            is GeoField -> GeolocationOption(option, onGeolocationClicked)
            is DateTimeField -> DateTimeOption(option, { onDateClicked(DateFieldKind.NONE) }, onTimeClicked)
        }
    }
}
