/*
 * Shows the outlined info icon as an icon button that runs the given click handler.
 */
package paymentbox.ui

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
public fun InfoButton(
  modifier: Modifier = Modifier,
  onClick: () -> Unit
) {
  IconButton(onClick = onClick, modifier = modifier) {
    // The null content description leaves the icon without a spoken label.
    Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
  }
}
