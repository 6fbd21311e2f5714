/*
 * Draws a stateless stepper: a bordered row holding a minus icon, the current value and a plus
 * icon, separated by full-height dividers. The number is only displayed, and the icons report taps
 * through the two callbacks. The caller must pass a new value for the shown number to change.
 */
package composables

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import resources.R.string as Strings
import theme.AppTheme

/**
 * The value is shown through toString with no bounds check, so any limit, such as not going below
 * zero, has to be enforced by the callbacks.
 */
@Composable
fun Counter(
    value: Int,
    onAddToValue: () -> Unit,
    onSubtractFromValue: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        // Intrinsic height lets the vertical dividers span the whole row.
        modifier = modifier
            .padding(vertical = 8.dp)
            .border(1.dp, AppTheme.colors.outline, RoundedCornerShape(4.dp))
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clickable is applied before padding, so the 12 dp padding lies inside the tap target and
        // the touch area is larger than the icon itself.
        Icon(
            imageVector = Icons.Filled.Remove,
            contentDescription = stringResource(Strings.counterSubtract),
            modifier = Modifier
                .clickable(onClick = onSubtractFromValue)
                .padding(12.dp),
            tint = AppTheme.colors.outline
        )

        // A 1 dp wide divider fills the row height, so it works as a vertical line between the
        // minus button and the value.
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight(),
            color = AppTheme.colors.outline
        )

        // The label has no fixed width, so the row widens as the number gains characters, for
        // example going from 9 to 10 or from 0 to -1.
        Text(
            text = value.toString(),
            modifier = Modifier
                .padding(horizontal = 20.dp),
            style = MaterialTheme.typography.body1
        )

        // Matches the first divider and separates the value from the plus button.
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight(),
            color = AppTheme.colors.outline
        )

        // Uses the same clickable-then-padding order as the minus icon, so both tap targets are
        // the same size.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = stringResource(Strings.counterAdd),
            modifier = Modifier
                .clickable(onClick = onAddToValue)
                .padding(12.dp),
            tint = AppTheme.colors.outline
        )
    }
}
