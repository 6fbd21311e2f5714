/*
 * Full-width text button, 8dp below what precedes it, whose label follows showExpanded and whose
 * clicks go straight to the caller.
 */
package ride.search.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import composables.TextButton
import search.SearchIcons

@Composable
fun ExpandCollapseTextItem(showExpanded: Boolean, onClick: () -> Unit) {
    // The label is picked on each recomposition, so the caller owns the expanded state and must
    // flip it in onClick.
    TextButton(
        stringResource(if (showExpanded) SearchIcons.expandedLabel else SearchIcons.collapsedLabel),
        Modifier.fillMaxWidth().padding(top = 8.dp),
        onClick = onClick,
    )
}
