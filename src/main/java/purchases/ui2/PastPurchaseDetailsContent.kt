/*
 * Builds the detail panel for a past trip purchase as a full-width column on the surface colour,
 * padded clear of the navigation bar. A header comes first, then the option buttons, then one
 * payment line per payment method, with fixed vertical gaps between the groups.
 */
package purchases.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.toImmutableList
import purchases.ui.TripItem
import theme.AppTheme

@Composable
fun PastPurchaseDetailsContent(
	item: TripItem.Past,
	onInvoiceClicked: () -> Unit,
	onCloseClicked: () -> Unit,
	onSecondaryClicked: (() -> Unit)?,
) {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.background(AppTheme.colors.surface)
			.navigationBarsPadding()
	) {
		DetailsHeader(
			title = item.title,
			subtitle = item.description,
			date = item.date,
			time = item.time,
			onCloseClicked = onCloseClicked
		)
		Spacer(modifier = Modifier.height(16.dp))
		// The secondary action is passed on only when the item has details, so null goes through
		// even when a callback was supplied.
		OptionButtons.showOptionButtons(item.hasInvoice, onInvoiceClicked, item.receiptsUrls.toImmutableList(), if (item.hasDetails) onSecondaryClicked else null)
		// The 16dp gap is added only when payment lines follow, so an empty list leaves just the
		// 32dp bottom gap under the buttons.
		if (item.paymentMethodsInfo.isNotEmpty()) {
			Spacer(modifier = Modifier.height(16.dp))
			item.paymentMethodsInfo.forEach {
				PaymentInfo(it)
			}
		}
		Spacer(modifier = Modifier.height(32.dp))
	}
}
