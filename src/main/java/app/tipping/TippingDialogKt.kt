/*
 * Gives the tipping dialog its shared frame and its fragment factory: ScreenDialogContainer draws
 * content inside the app theme as a rounded surface over a dimmed box, and newInstance builds a
 * TippingDialog bound to one ride.
 */
package app.tipping

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import theme.AppTheme
import theme.appColors

@Composable
internal fun ScreenDialogContainer(content: @Composable () -> Unit) {
    AppTheme {
        // Alpha 0x8D (141 of 255, about 55%) over black tints the area behind the surface.
        Box(Modifier.background(Color(0x8D000000)), contentAlignment = Alignment.Center) {
            Surface(shape = RoundedCornerShape(16.dp), color = appColors().surface, content = content)
        }
    }
}

fun newInstance(rideId: String): Fragment {
    val fragment = TippingDialog()
    // The ride id is set on the instance before it is returned as a plain Fragment.
    fragment.rideId = rideId
    return fragment
}
