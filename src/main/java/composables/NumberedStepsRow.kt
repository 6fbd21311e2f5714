/*
 * Draws a row of numbered step markers, one per entry in stateList, with each marker's style
 * chosen from that entry's LoadState. The three private wrappers only pick container, content and
 * border colours from AppTheme and pass them, with the step number, to NumberedStep. An empty list
 * gives an empty row that is still at least 56 dp tall.
 */
package composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList
import theme.AppTheme

@Composable
fun NumberedStepsRow(stateList: ImmutableList<LoadState>, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 56.dp)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Steps are numbered starting at 1.
        for (step in 1..stateList.size) {
            // The index is step - 1. For a three-item list, steps 1, 2 and 3 read indices 0, 1 and
            // 2.
            when (stateList[step - 1]) {
                is LoadState.InProgress -> InProgressStep(step)
                is LoadState.Upcoming -> UpcomingStep(step)
                is LoadState.Done -> DoneStep(step)
            }
            // The spacer follows every step, including the last, so the row ends with a 24 dp
            // trailing gap.
            Spacer(modifier = Modifier.width(24.dp))
        }
    }
}

@Composable
private fun DoneStep(step: Int) {
    // Fill and border share the success colour.
    NumberedStep(
        step = step,
        containerColor = AppTheme.colors.success,
        contentColor = AppTheme.colors.onPrimary,
        borderColor = AppTheme.colors.success,
    )
}

@Composable
private fun InProgressStep(step: Int) {
    NumberedStep(
        step = step,
        containerColor = AppTheme.colors.primary,
        contentColor = AppTheme.colors.onPrimary,
        borderColor = AppTheme.colors.primary,
    )
}

@Composable
private fun UpcomingStep(step: Int) {
    // Unlike the other two states, the border (onSurface) differs from the fill (surface), so
    // upcoming steps appear outlined.
    NumberedStep(
        step = step,
        containerColor = AppTheme.colors.surface,
        contentColor = AppTheme.colors.onSurface,
        borderColor = AppTheme.colors.onSurface,
    )
}
