package app.style

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/** Text styles of the content of bottom sheets. */
object BottomSheetContent {
    @Composable
    fun textStyle(): TextStyle = MaterialTheme.typography.button
}
