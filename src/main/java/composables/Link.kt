/*
 * Draws text as a link that becomes clickable only when onClick is given. In that case it gets a
 * click label from string resources and a button role in its semantics. In dark theme an underline
 * is also added to the style.
 */
package composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import app.resources2.R.string as ResourceIds
import theme.AppTheme

@Composable
fun Link(
    text: String,
    modifier: Modifier = Modifier,
    fontASset: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = AppTheme.colors.primary,
    onClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // The underline is added only in dark theme. In light theme the passed style is used
    // unchanged.
    val style = if (isSystemInDarkTheme()) fontASset.copy(textDecoration = TextDecoration.Underline) else fontASset
    // With a null onClick, the caller's modifier passes through as is, so plain text gets no click
    // handling and no click label.
    val adjustedModifier = onClick?.let {
        val description = stringResource(ResourceIds.linkClickLabel)
        modifier.clickable(
            onClickLabel = description,
            onClick = it
        )
    } ?: modifier
    Text(
        text = text,
        style = style,
        color = color,
        modifier = adjustedModifier.semantics(mergeDescendants = false) {
            if (onClick != null) {
                role = Role.Button
            }
        }
    )
}
