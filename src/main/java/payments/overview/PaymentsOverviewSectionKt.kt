/*
 * Renders one payment section as a centered column: an uppercased title, then either an
 * empty-state message or one PaymentEntry per item, then an outlined action button. Every piece of
 * text arrives as UiText and is resolved through ResolvableText inside the private composables. A
 * click on the button first logs the action's analytics event when one is set, then passes that
 * same action to the caller. Delete requests from entries go straight to onDeleteClicked.
 */
package payments.overview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.payment.PaymentSection
import app.review.screen.ScreenAction
import app.tracking.TrackingEvents
import uitext.compose.ResolvableText
import text.UiText
import theme.AppTheme

/**
 * The caller handles both callbacks; modifier styles only the outer column, while header, empty
 * text and button each add their own 16dp horizontal padding.
 */
@Composable
fun PaymentsOverviewSection(
    section: PaymentSection,
    onDeleteClicked: (ScreenAction.OnDeleteItemClicked) -> Unit,
    modifier: Modifier = Modifier,
    onActionButtonClicked: (ScreenAction) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        // Section header
        Header(text = section.title, modifier = Modifier.padding(horizontal = 16.dp))
        Spacer(modifier = Modifier.height(16.dp))
        // Section content
            if (section.items.isEmpty()) {
                // If there are no items, display the empty state text.
                EmptyState(text = section.emptyStateText, modifier = Modifier.padding(horizontal = 16.dp))
            }
            // With an empty list this loop adds nothing, so the empty-state text and the entries
            // never appear together.
            section.items.forEach { PaymentEntry(it, onDeleteClicked = onDeleteClicked) }
            // This gap and the button below are shown whether or not the section has items.
            Spacer(modifier = Modifier.height(8.dp))
            // Action button
            Button(
                text = section.buttonText,icon = section.buttonIcon,modifier = Modifier.padding(horizontal = 16.dp),
                onClick = {
                    section.onButtonClicked.analyticsEvent?.let { TrackingEvents.logEvent(it) }
                    onActionButtonClicked(section.onButtonClicked)
                }
            )

    }
}

@Composable
private fun Header(
    text: UiText,
    modifier: Modifier = Modifier,
) {
    // Uppercasing runs after resolution, so the header always shows in capitals, whatever the case
    // of the source text.
    Text(
        text = ResolvableText.resolve(text).uppercase(),
        style = MaterialTheme.typography.caption.copy(fontWeight = FontWeight.Bold),
        modifier = modifier,
        color = AppTheme.colors.primary,
    )
}

@Composable
private fun EmptyState(
    text: UiText,
    modifier: Modifier = Modifier,
) {
    Text(
        text = ResolvableText.resolve(text),
        modifier = modifier,
        style = MaterialTheme.typography.body2,
        color = AppTheme.colors.primary,
    )
}

/**
 * Draws an icon and a label side by side; the padding and 8dp corner shape defaults apply because
 * the section passes only modifier and onClick.
 */
@Composable
private fun Button(
    text: UiText,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    shape: Shape = RoundedCornerShape(8.dp),
    onClick: () -> Unit,
) {
    OutlinedButton(
        modifier = modifier,
        shape = shape,
        contentPadding = contentPadding,
        onClick = onClick,
    ) {
        // A null contentDescription marks the icon as decorative, so the label text carries the
        // meaning for accessibility.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = AppTheme.colors.primary,
        )

        Spacer(Modifier.width(8.dp))

        // The label uses the secondary color while the icon uses primary.
        Text(
            text = ResolvableText.resolve(text),
            style = MaterialTheme.typography.caption.copy(fontWeight = FontWeight.Bold),
            color = AppTheme.colors.secondary,
        )
    }
}
