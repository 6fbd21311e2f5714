/*
 * Renders one entry of the purchases list as a clickable column on the caller's background colour.
 * An inset hairline divider sits above the content. Below it, one row pairs the optional title
 * with the price, and another pairs the date with an optional description. A tap anywhere in the
 * column reports the item's id.
 */
package purchases.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import purchases.ui.TripItem
import theme.AppTheme

@Composable
fun PurchaseItem(
	item: TripItem,
	backgroundColor: Color,
	onItemClicked: (id: String) -> Unit,
) {
	// The click area is the whole column, so the divider and padding respond to taps too.
	Column(modifier = Modifier.background(backgroundColor).clickable { onItemClicked(item.id) }) {
		// Each entry draws its own top divider, inset 16dp on both sides, so the first entry in a
		// list also gets a line above it.
		Divider(
			modifier = Modifier.padding(horizontal = 16.dp),
			color = AppTheme.colors.divider,
			thickness = 0.5.dp,
		)
		Row(
			Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
			verticalAlignment = Alignment.CenterVertically,
		) {
			// When there is no title, only the spacer and price remain, and the price still sits
			// at the end.
			item.title?.let {
				Text(
					it.asString(),
					style = MaterialTheme.typography.body1,
				)
			}
			Spacer(Modifier.weight(1f))
			Text(
				item.price.asString(),
				style = MaterialTheme.typography.body1,
			)
		}
		Row(
			Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
			verticalAlignment = Alignment.CenterVertically,
		) {
			Text(
				item.date,
				color = AppTheme.colors.onSurface,
				style = MaterialTheme.typography.h2,
			)
			Spacer(Modifier.width(8.dp))
			// The description is cut to one ellipsised line, so a long text cannot grow this row
			// past a single line.
			item.description?.let {
				Text(
					it.asString(),
					overflow = TextOverflow.Ellipsis,
					maxLines = 1,
					style = MaterialTheme.typography.h2,
				)
			}
		}
	}
}
