/*
 * Renders one payment-method line inside a row: an optional 24dp icon, the title, and the price
 * held at the row's far end.
 */
package purchases.ui2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import purchases.ui.TripItem

@Composable
fun PaymentInfo(item: TripItem.Past.PaymentInfo) {
	Row(
		modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 32.dp, bottom = 8.dp),
		verticalAlignment = Alignment.CenterVertically
	) {
		// Copying the property into a local lets the null check smart-cast it for painterResource.
		val icon = item.iconRes
		if (icon != null) {
			Icon(
				painter = painterResource(icon),
				contentDescription = null,
				modifier = Modifier.size(24.dp)
			)
			// This gap exists only with an icon, so without one the title starts right at the 24dp
			// start padding.
			Spacer(Modifier.width(4.dp))
		}
		Text(
			item.title.asString(),
			style = MaterialTheme.typography.h1
		)
		// The weighted spacer takes all leftover width, which pushes the price to the end edge
		// whatever the title's length.
		Spacer(Modifier.weight(1f))
		Text(
			item.price.asString(),
			style = MaterialTheme.typography.body1
		)
	}
}
