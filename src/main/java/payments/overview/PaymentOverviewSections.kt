/*
 * Lays out every payment section in one vertically scrolling column, and puts a confirmation step
 * between a row's delete tap and the caller's delete handler. A delete tap from any section only
 * stores its click event in selectedItem. While selectedItem is non-null, a dialog titled with
 * that item's title is shown. Confirming logs the delete tap and forwards the stored event to
 * onDeleteClicked, while dismissing logs the cancel tap. Both clear selectedItem, which hides the
 * dialog. Action buttons skip this step and reach onActionButtonClicked directly.
 */
package payments.overview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.review.screen.ScreenAction
import app.tracking.TrackingEvents
import app.payment.PaymentSection
import app.analytics.DialoguePaymethodsCancelCtaTap
import app.analytics.DialoguePaymethodsDeleteCtaTap

@Composable
fun PaymentOverviewSections(
    sections: List<PaymentSection>,
    onDeleteClicked: (ScreenAction.OnDeleteItemClicked) -> Unit,
    onActionButtonClicked: (ScreenAction) -> Unit,
    modifier: Modifier = Modifier,
){
    val scrollState = rememberScrollState()
    // Only one item can be pending at a time, and a later tap replaces it.
    var selectedItem by remember { mutableStateOf<ScreenAction.OnDeleteItemClicked?>(null) }

    Box(
        modifier = modifier.verticalScroll(scrollState),
    ) {
        Column {
            sections.forEach{ section->
                PaymentsOverviewSection(
                    section= section,
                    modifier = Modifier.padding(vertical = 16.dp),
                    onActionButtonClicked =onActionButtonClicked,
                    onDeleteClicked = { item -> selectedItem = item }
                )
            }

            // Pads the end of the column by the navigation bar height, so the last section can
            // scroll clear of it.
            Spacer(modifier = Modifier.navigationBarsPadding())
        }

        selectedItem?.let { selection ->
            ConfirmSelectionDialog(
                title = selection.title,
                onDismiss = {
                    TrackingEvents.logEvent(DialoguePaymethodsCancelCtaTap)
                    selectedItem = null
                },
                onConfirm = {
                    TrackingEvents.logEvent(DialoguePaymethodsDeleteCtaTap)
                    onDeleteClicked(selection)
                    selectedItem = null
                }
            )
        }
    }
}
