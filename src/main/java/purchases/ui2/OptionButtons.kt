/*
 * Builds the row of outlined action buttons shown under a purchase header: an optional details
 * button, an invoice button and one button per receipt URL. They sit in a FlowRow, so they wrap
 * onto new lines when the width runs out. Every button goes through optionButton, which fixes the
 * shape, icon size and bold label. Receipt buttons do not open their URL directly; each hands it
 * to Clipboard.copy with a callback that shows a short toast built from the text it receives.
 */
package purchases.ui2

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.outlined.Info
import androidx.compose.ui.res.pluralStringResource
import clipboard.Clipboard
import kotlinx.collections.immutable.ImmutableList
import purchases.ui.R
import theme.AppTheme

internal object OptionButtons {

    /**
     * Icon and label sit side by side with an 8dp gap. The icon has no content description, so the
     * label text is what describes the button.
     */
    @Composable
    private fun optionButton(
        text: String,
        icon: ImageVector,
        textColor: Color,
        iconColor: Color,
        isEnabled: Boolean = true,
        onClick: () -> Unit,
    ) {
        OutlinedButton(
            onClick = onClick,
            enabled = isEnabled,
            shape = RoundedCornerShape(8.dp),
            contentPadding = PaddingValues(horizontal = 8.dp),
        ) {
            Icon(icon, null, modifier = Modifier.size(18.dp), tint = iconColor)
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = text,
                color = textColor,
                style = MaterialTheme.typography.button.copy(
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
    }

    @OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
    @Composable
    fun showOptionButtons(
        isEnabled: Boolean,
        onInvoiceClicked: () -> Unit,
        receiptUrls: ImmutableList<String>,
        onDetailsClicked: (() -> Unit)?,
    ) {
        FlowRow(modifier = Modifier.padding(start = 24.dp, end = 16.dp)) {
            // A null callback is how callers hide the details button. When it is shown, it is
            // always enabled and followed by an 8dp spacer before the invoice button.
            if (onDetailsClicked != null) {
                optionButton(
                    stringResource(R.string.details),
                    Icons.Outlined.Info,
                    AppTheme.colors.primary,
                    AppTheme.colors.primary,
                    onClick = onDetailsClicked,
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            // The invoice button's text and icon both take optionColor(isEnabled), so a disabled
            // invoice shows in the secondary color instead of primary.
            optionButton(
                stringResource(R.string.invoice),
                Icons.AutoMirrored.Filled.List,
                optionColor(isEnabled),
                optionColor(isEnabled),
                isEnabled,
                onInvoiceClicked,
            )
            // The spacer is added only when receipts follow, so no gap trails the invoice button
            // when the list is empty.
            if (receiptUrls.isNotEmpty()) {
                Spacer(modifier = Modifier.width(8.dp))
                receipts(receiptUrls)
            }
        }
    }

    @Composable
    private fun receipts(receiptUrls: ImmutableList<String>) {
        val context: Context = LocalContext.current
        val onUrlClick = { text: String -> showToast(context, text) }

        // pluralStringResource picks the wording by the total receipt count and formats it with
        // the 1-based position. With three URLs, the second button gets quantity 3 and argument 2.
        receiptUrls.forEachIndexed { index, url ->
            optionButton(
                pluralStringResource(
                    R.plurals.receipts,
                    receiptUrls.size,
                    index + 1,
                ),
                Icons.AutoMirrored.Filled.List,
                AppTheme.colors.primary,
                AppTheme.colors.primary,
                true,
                onClick = { openReceiptUrl(context, url, onUrlClick) },
            )
            // Gaps go only between receipt buttons: with three URLs, spacers follow indexes 0 and
            // 1 but not 2.
            if (index != receiptUrls.lastIndex) {
                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }

    private fun showToast(context: Context, message: String) {
        // The message passed in by the clipboard callback is inserted into the receipt_link_url
        // string resource from the common module.
        Toast.makeText(context, context.getString(common.R.string.receipt_link_url, message), Toast.LENGTH_SHORT).show()
    }

    private fun openReceiptUrl(
        context: Context,
        url: String,
        onUrlClick: (String) -> Unit,
    ) {
        Clipboard.copy(context, url, onUrlClick)
    }

    @Composable
    private fun optionColor(isEnabled: Boolean): Color {
        return if (isEnabled) AppTheme.colors.primary else AppTheme.colors.secondary
    }
}
