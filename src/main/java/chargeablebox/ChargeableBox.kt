package chargeablebox

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The top row of a payment box: the method and the price, inset from the box's edges. */
fun Modifier.chargeableBox(): Modifier = padding(horizontal = 16.dp)
