package ready.state

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * A [DropdownMenuItem] that places the text after the icon.
 * @param onClick called when this item is clicked
 * @param icon icon used for this item
 * @param text text used on this item
 * @param modifier the [Modifier] to be applied to this item
 */
@Composable
public fun IconTextDropdownMenuItem(
    icon: Painter,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The icon has no contentDescription, so accessibility reads only the text; the 8 dp spacer
    // keeps the text clear of the icon.
    DropdownMenuItem(
        onClick = onClick,
        modifier = modifier,
        content = {
            Image(
                painter = icon,
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = text
            )
        }
    )
}
