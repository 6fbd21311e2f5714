package composables

import androidx.compose.ui.unit.dp

object SlideToUnlockDefaults {
    /** The thumb fills the 48 dp track height. */
    val ActionCircleSize = 48.dp
}
