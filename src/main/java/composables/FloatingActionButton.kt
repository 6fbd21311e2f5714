/*
 * Wraps the Material floating action button so that one enabled flag switches its theme
 * background, its elevation and the interaction source it reports to. While enabled, the caller's
 * elevation and a remembered interaction source apply; otherwise a fixed 1.dp elevation and a
 * DisabledInteractionSource take their place. onClick is passed through unchanged in both states.
 */
package composables

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.FloatingActionButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

import theme.AppTheme

import interaction.DisabledInteractionSource

@Composable
fun FloatingActionButton(
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.small.copy(CornerSize(percent = 50)),
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(),
    backgroundColor: Color = if (enabled) {
        // This is only a default, so a caller who passes backgroundColor keeps that color in both
        // states, and contentColorFor then maps it to the matching theme content color.
        AppTheme.colors.buttonBackground
    } else {
        AppTheme.colors.buttonBackgroundDisabled
    },
    contentColor: Color = contentColorFor(backgroundColor),
    content: @Composable () -> Unit,
) {
    // Remembered so that press and focus state survive recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Created anew on each composition and used in place of the remembered source only while
    // enabled is false.
    val disabledInteractionSource = DisabledInteractionSource()
    // A disabled button sits flat with the same elevation in every state.
    val disabledElevation = FloatingActionButtonDefaults.elevation(
        1.dp,
        1.dp,
        1.dp,
        1.dp,
    )

    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        interactionSource = if (!enabled) disabledInteractionSource else interactionSource,
        shape = shape,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = if (enabled) elevation else disabledElevation,
    ) {
        content()
    }
}
