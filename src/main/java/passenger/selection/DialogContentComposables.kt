/*
 * Holds ready-made composable lambdas for the passenger selection dialog. Two of them draw a
 * single drawable resource as an icon. The other two render dialog content filled from
 * previewState(), with click handlers that do nothing.
 */
package passenger.selection

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.design.R
import kotlinx.collections.immutable.toImmutableList

object DialogContentComposables {
    /**
     * contentDescription is null, so accessibility services treat the icon as decorative and do
     * not announce it.
     */
    val iconContent = @Composable {
        R.drawable.my_location.run {
            painterResource(this)
        }.run {
            Icon(
                painter = this,
                contentDescription = null,
            )
        }
    }

    val labelContent = @Composable {
        R.drawable.arrow_forward.run {
            painterResource(this)
        }.run {
            Icon(
                painter = this,
                contentDescription = null,
            )
        }
    }

    /**
     * Renders the full dialog content. Because onClick is empty, user actions have no effect here.
     */
    val previewContent = @Composable {
        PassengerSelectionDialogContent(
            state = previewState(),
            onClick = {},
        )
    }

    /**
     * previewState() is called once for each argument. passengerCount is a lambda, so it calls
     * previewState() again each time it is invoked.
     */
    private val selectionContent = @Composable {
        showPassengerSelector(
            passengerIndex = previewState().selectedPassengerIndex,
            passengerCount = { previewState().passengerItems.size },
            items = previewState().passengerItems.toImmutableList(),
            showArrows = previewState().showArrows,
            onClick = {},
        )
    }
}
