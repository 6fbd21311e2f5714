package coachmark

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import app.reveal.CoachmarkScope
import app.reveal.RevealController
import app.reveal.config.RevealConfig
import scope.toScopeState

/**
 * The content, and over it, dimmed, the overlay of the first visible coachmark (at its target's bounds when the
 * target is registered); a tap on the dim dismisses that coachmark.
 */
@Composable
fun CoachmarkContent(
    controller: RevealController,
    revealConfig: RevealConfig,
    contentContainer: @Composable () -> Unit,
    overlayContainer: @Composable CoachmarkScope.(key: Any) -> Unit,
    visibleCoachmarks: List<Any>,
    onDismissCoachmark: (Any) -> Unit,
) {
    Box(Modifier.background(revealConfig.contentBackgroundColor)) {
        contentContainer()
        val key = visibleCoachmarks.firstOrNull() ?: return@Box
        Box(Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.5f)).clickable { onDismissCoachmark(key) }) {
            val bounds = controller.currentRevealable?.takeIf { it.key == key }?.let { toScopeState(it.layout) }
            CoachmarkScope(bounds ?: Rect.Zero).overlayContainer(key)
        }
    }
}
