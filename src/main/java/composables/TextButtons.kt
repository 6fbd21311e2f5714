package composables

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextButton as MaterialTextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import theme.AppTheme

/**
 * Text buttons contain no visual border or background, only text in an accent color.
 *
 * @param text The text to display on the button.
 * @param modifier The modifier to apply to the button.
 * @param enabled States whether this button is enabled for interactions.
 * @param style The [TextStyle] to apply to the text on the button.
 * @param onClick Called when the button is clicked.
 */
@Composable
fun TextButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = LocalTextStyle.current,
    onClick: () -> Unit,
) =
    MaterialTextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(contentColor = AppTheme.colors.accent),
    ) {
        // The caller's style is applied only here, to the text inside the button.
        Text(
            text = text,
            modifier =
                Modifier.semantics {
                    // Gives the text the button role in semantics, so accessibility services
                    // announce it as a button.
                    role = Role.Button
                },
            style = style,
        )
    }

/**
 * A simplified [TextButton] for use within alert dialogs.
 *
 * @param text The text to display on the button.
 * @param modifier The modifier to apply to the button.
 * @param enabled States whether this button is enabled for interactions.
 * @param onClick Called when the button is clicked.
 */
@Composable
fun TextButtonInDialog(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // This button sets no colors, style or role, so the default button colors and the surrounding
    // text style apply.
    MaterialTextButton(onClick = onClick, modifier = modifier, enabled = enabled) { Text(text = text) }
}
