/*
 * Draws the sheet for choosing a product and decides what its confirm button does. It reads a
 * ProductSelectionViewState and shows the chosen product's name or a placeholder, with a close
 * button only when a product is already set. Confirming closes the sheet, confirms at once, or
 * first asks in a dialog whose visibility is kept in local state. The sheet's announcement is read
 * out once for accessibility.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import composables.RoundedFilledButton
import composables.showAlertDialog
import app.resources2.ResourceIds
import com.dormeria.passenger.R
import strings.DiscountItem
import theme.AppTheme

@Composable
fun ProductSelectionContent(
    state: ProductSelectionViewState,
    onConfirmClicked: (String) -> Unit,
    onCloseClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept across recompositions but not after the sheet leaves composition. Dismissing,
    // cancelling and confirming all set it back to false.
    var showConfirmDialog by remember { mutableStateOf(value = false) }
    if (showConfirmDialog) {
        // Confirm hides the dialog before passing on the selected product's id. If the product or
        // its id is null, nothing is confirmed.
        showAlertDialog(
            onDismissRequest = { showConfirmDialog = false },
            title = stringResource(ResourceIds.dialogTitle),
            onClickConfirmButton = {
                showConfirmDialog = false
                state.selectedProduct?.id?.let { onConfirmClicked(it) }
            },
            confirmButtonText = stringResource(ResourceIds.dialogConfirm),
            dismissButtonText = stringResource(R.string.cancel),
            onClickDismissButton = { showConfirmDialog = false },
            text = stringResource(DiscountItem.productChangeMessage)
        )
    }

    val view = LocalView.current
    // Resolved here during composition because stringResource can only be called from a
    // composable, not from inside the effect's coroutine.
    val announcement = stringResource(DiscountItem.productSelectionAnnouncement)
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = stringResource(DiscountItem.productSelectionTitle),
                style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold),
            )
            // The weighted spacer pushes the close button to the end of the row.
            Spacer(Modifier.weight(1f))
            // Without a current product the header shows no close button.
            if (state.currentProduct != null) {
                IconButton(
                    onClick = onCloseClicked,
                    modifier = Modifier.size(25.dp),
                    content = ProductSelectionComposables.INSTANCE.lambda as @Composable () -> Unit,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // With no selection the placeholder is shown in the secondary colour; a chosen name is
        // shown in the primary colour.
        Text(
            text = state.selectedProduct?.name ?: stringResource(DiscountItem.productSelectionPlaceholder),
            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold),
            color = if (state.selectedProduct != null) {
                AppTheme.colors.textPrimary
            } else {
                AppTheme.colors.textSecondary
            },
        )
        Spacer(modifier = Modifier.height(32.dp))
        RoundedFilledButton(
            text = stringResource(DiscountItem.productSelectionConfirm),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            checked = state.hasSelectedProduct,
            onClick = {
                val product = state.selectedProduct
                when {
                    // Uses equals, so picking the current product again just closes the sheet.
                    // Because both values may be null, having no selection and no current product
                    // also closes it. With current A and selected B, the dialog opens; with no
                    // current and selected B, B's id is confirmed at once.
                    product == state.currentProduct -> onCloseClicked.invoke()
                    // Replacing an existing product asks for confirmation first
                    state.currentProduct != null -> showConfirmDialog = true
                    else -> product?.id?.let { onConfirmClicked(it) }
                }
            },
        )
        Spacer(Modifier.height(8.dp))
    }
    // Runs once each time the sheet enters composition, so recomposition does not repeat the
    // announcement.
    LaunchedEffect(Unit) {
        view.announceForAccessibility(announcement)
    }
}
