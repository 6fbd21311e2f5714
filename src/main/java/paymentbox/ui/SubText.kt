/*
 * Shows centred secondary text under the price, in normal weight. The text can be clicked and uses
 * the primary color only when a click handler is given; otherwise it uses the disabled color.
 */
package paymentbox.ui

import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import theme.AppTheme

@Composable
public fun SubText(text: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
  // Empty text composes nothing, so no blank clickable area takes up space.
  if (text.isNotEmpty()) {
    // With a null onClick, clickable is disabled and no click reaches the handler. The Button role
    // is set in both cases.
    Text(
      text = text,
      modifier = modifier
        .clickable(
          enabled = onClick != null,
          role = Role.Button,
          onClick = { onClick?.invoke() }
        ),
      color = resolveColor(onClick),
      style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
      textAlign = TextAlign.Center
    )
  }
}

// Clickable sub texts use the primary color, plain ones the disabled color.
@Composable
private fun resolveColor(onClick: (() -> Unit)?): Color =
  when (onClick) {
    null -> AppTheme.colors.onSurfaceDisabled
    else -> AppTheme.colors.primary
  }
