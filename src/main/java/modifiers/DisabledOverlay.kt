package modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color

/**
 * Draws [overlayColor] over the content while [isEnabled] is false. Only the look changes: clicks
 * still reach the content, which keeps its own enabled rules.
 */
fun Modifier.disabledOverlay(isEnabled: Boolean, overlayColor: Color): Modifier =
    drawWithContent {
        drawContent()
        if (!isEnabled) drawRect(overlayColor)
    }
