/*
 * Draws a step number centred in a 32 dp circle, filled with the container colour, ringed with the
 * border colour and lettered in the content colour, all three given by the caller.
 */
package composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A circle showing the step's number, as drawn by [NumberedStepsRow]. */
@Composable
fun NumberedStep(step: Int, containerColor: Color, contentColor: Color, borderColor: Color, modifier: Modifier = Modifier) {
    // The border comes after the background in the chain, so the 1 dp ring is drawn over the edge
    // of the fill.
    Box(
        modifier = modifier.size(32.dp).background(containerColor, CircleShape).border(1.dp, borderColor, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The number prints as it is: step 3 shows "3", and 12 or -1 show all their characters in
        // the same circle.
        Text(text = step.toString(), color = contentColor)
    }
}
