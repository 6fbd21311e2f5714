/*
 * Compose UI for the user's voucher list and for a web ticket sheet. UserTicketsList removes from
 * the active list any voucher whose id is also among the past ones. It shows the empty text only
 * when nothing is active and no refresh runs, and it keeps the past vouchers behind a button whose
 * pressed flag is saved across recreation. Each row goes through VoucherItem, which maps a voucher
 * onto the shared list item and passes taps to the callbacks, mostly by voucher id.
 * UserTicketBottomSheet hosts a WebView that loads the given URL.
 */
package usertickets.components

import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.collections.immutable.ImmutableList
import ticket.ui.PublicTransportTicketListItem
import ticketing.voucher.UserTicketingVoucher
import usertickets.R

/** The active vouchers, then, once asked for, the past ones. */
@Composable
internal fun UserTicketsList(
    activeVouchers: ImmutableList<UserTicketingVoucher>,
    pastVouchers: ImmutableList<UserTicketingVoucher>,
    isRefreshing: Boolean,
    onVoucherSelected: (UserTicketingVoucher) -> Unit,
    onVoucherRenew: (String) -> Unit,
    onVoucherDetails: (String) -> Unit,
    onSeePastTickets: () -> Unit,
) {
    // Restored after configuration changes and process recreation, and nothing in this composable
    // resets it to false, so once pressed the button stays gone.
    var pastShown by rememberSaveable { mutableStateOf(false) }
    // A voucher that turned past between the two lists' answers is in both: it is listed once, among the past ones, keys are unique.
    val active = activeVouchers.filter { voucher -> pastVouchers.none { it.id == voucher.id } }
    // The bar is placed before the LazyColumn, so it stays outside the scrolling list.
    if (isRefreshing) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    LazyColumn(modifier = Modifier.padding(horizontal = 16.dp)) {
        // The empty text is held back while refreshing, so an empty result is not reported before
        // the answer arrives.
        if (active.isEmpty() && !isRefreshing) item { Text(stringResource(R.string.user_tickets_empty), modifier = Modifier.padding(16.dp)) }
        items(active, key = { it.id }) { voucher ->
            VoucherItem(voucher, isActive = true, onVoucherSelected, onVoucherRenew, onVoucherDetails)
        }
        // The button appears only when there are past vouchers and it has not been pressed; a tap
        // both reveals them and reports to onSeePastTickets.
        if (pastVouchers.isNotEmpty() && !pastShown) item {
            TextButton(onClick = { pastShown = true; onSeePastTickets() }) { Text(stringResource(R.string.user_tickets_see_past)) }
        }
        // Active ids were filtered against this list, so the two items calls never repeat a key
        // within the LazyColumn.
        if (pastShown) items(pastVouchers, key = { it.id }) { voucher ->
            VoucherItem(voucher, isActive = false, onVoucherSelected, onVoucherRenew, onVoucherDetails)
        }
    }
}

/**
 * An initiated voucher shows disabled and without actions, and only active rows can have actions.
 */
@Composable
private fun VoucherItem(
    voucher: UserTicketingVoucher,
    isActive: Boolean,
    onVoucherSelected: (UserTicketingVoucher) -> Unit,
    onVoucherRenew: (String) -> Unit,
    onVoucherDetails: (String) -> Unit,
) {
    // A missing name or description shows as empty text.
    PublicTransportTicketListItem(
        nameText = voucher.name.orEmpty(),
        descriptionText = voucher.description.orEmpty(),
        detailText = voucher.valididtyInfo,
        statusText = voucher.validityDate,
        modifier = Modifier.padding(vertical = 8.dp),
        isActive = isActive,
        isDisabled = voucher.isInitiated,
        // A voucher with nothing to show can't be opened.
        isInteractive = voucher.displayDetails != UserTicketingVoucher.VoucherDisplayDetails.NotAvailableDetails,
        hasActions = isActive && !voucher.isInitiated,
        extraDescription = voucher.priceText.resolve(),
        onInvoiceClicked = { onVoucherDetails(voucher.id) },
        // Only a renewable voucher is renewed (one being renewed or cancelled is not, until the list is loaded again after its answer).
        onActivateTicketClicked = { if (voucher.renewable) onVoucherRenew(voucher.id) },
        onClick = { if (voucher.displayDetails != UserTicketingVoucher.VoucherDisplayDetails.NotAvailableDetails) onVoucherSelected(voucher) },
    )
}

/** The web ticket at [url]. */
@Composable
internal fun UserTicketBottomSheet(url: String) {
    // The URL is loaded only in factory, which runs when the view is first created, and there is
    // no update block, so a different URL on recomposition does not reload the page.
    AndroidView(
        factory = { context -> WebView(context).apply { loadUrl(url) } },
        modifier = Modifier.fillMaxWidth().height(480.dp),
    )
}
