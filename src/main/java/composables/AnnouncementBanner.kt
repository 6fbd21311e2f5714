/*
 * Draws a rounded announcement card: an icon beside a column holding a title, a message, and a
 * right-aligned row of buttons. The caller owns all behaviour through two callbacks. The dismiss
 * button is always shown, while the link button appears only when linkAction is non-null. Colors
 * come from AppTheme and text styles from MaterialTheme.
 */
package composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import resources.R
import theme.AppTheme

@Composable
fun AnnouncementBanner(
    title: String,
    message: String,
    onNotificationDismissed: () -> Unit,
    linkAction: (() -> Unit)?,
    iconRes: Int,
    iconTint: Color,
    modifier: Modifier = Modifier
) {
    // outerPadding pads the start and end, while innerPadding is used only as top padding, so the
    // card adds no bottom spacing of its own.
    val outerPadding = 8.dp
    val innerPadding = 32.dp
    // Padding is applied before clip and background, so the spacing sits outside the rounded,
    // colored area rather than inside it.
    Row(
        modifier = modifier
            .padding(start = outerPadding, top = innerPadding, end = outerPadding)
            .clip(RoundedCornerShape(10.dp))
            .background(AppTheme.colors.bannerBackground)
    ) {
        // A null contentDescription leaves the icon out of accessibility output, so the title and
        // message carry the meaning. Its 24.dp top padding matches the column's, which lines the
        // icon up with the title.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.padding(start = 16.dp, top = 24.dp),
            tint = iconTint
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp)
        ) {
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                style = MaterialTheme.typography.titleMedium
            )
            // Long messages scroll inside a height-limited area
            val messageScrollState = rememberScrollState()
            // heightIn comes before verticalScroll, so the cap bounds the visible area while the
            // scroll content inside stays unbounded. The 0.dp minimum lets a short message take
            // only its own height.
            Text(
                text = message,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .heightIn(min = 0.dp, max = 248.dp)
                    .verticalScroll(messageScrollState),
                color = AppTheme.colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )

            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .align(Alignment.End)
            ) {
                TextButton(
                    text = stringResource(R.string.announcement_dismiss),
                    onClick = { onNotificationDismissed() }
                )
                // The 28.dp spacer sits inside this branch, so a banner without a link shows the
                // dismiss button alone, with no trailing gap.
                if (linkAction != null) {
                    Spacer(modifier = Modifier.width(28.dp))
                    TextButton(
                        text = stringResource(R.string.announcement_link),
                        onClick = { linkAction() }
                    )
                }
            }
        }
    }
}
