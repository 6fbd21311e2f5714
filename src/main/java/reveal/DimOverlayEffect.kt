/*
 * Renders one revealable's overlay. Content lays caller content over the parent at the animated
 * alpha. draw cuts the revealable's shape out of whatever was drawn before and optionally strokes
 * its border. All of these read the same contentAlpha state, so one change to it fades the
 * content, cut-out and border together.
 */
package reveal

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Density
import app.reveal.RevealScope
import app.reveal.Revealable
import scope.toScopeState
import shape.createPath

/**
 * Draws the dim effect and the optional border of a single [Revealable].
 */
private class DimOverlayEffect(
  private val revealable: Revealable,
  private val contentAlpha: State<Float>
) {

  @Composable
  fun BoxScope.Content(
    modifier: Modifier = Modifier,
    content: @Composable RevealScope.(Any?) -> Unit
  ) {
    // At alpha zero the content is left out of composition entirely rather than composed
    // invisibly.
    if (contentAlpha.value == 0f) return
    Box(
      modifier = modifier.matchParentSize().alpha(contentAlpha.value)
    ) {
      content(RevealScope(toScopeState(revealable.layout)), revealable.key)
    }
  }

  /**
   * Draws the dim path and, when the revealable has a border, outlines it.
   */
  fun DrawScope.draw(density: Density) {
    val path = createPath(revealable, density, layoutDirection)

    // Draw the dim layer for the path.
    drawDim(path)

    // Outline the target composable
    revealable.borderStroke?.let { border ->
      drawRevealBorder(path, density, border)
    }
  }

  private fun DrawScope.drawRevealBorder(
    path: Path,
    density: Density,
    border: BorderStroke
  ) = drawPath(
    path = path,
    brush = border.brush,
    style = with(density) {
      Stroke(
        width = border.width.toPx()
      )
    },
    alpha = contentAlpha.value
  )

  /**
   * DstOut scales the destination by one minus the source alpha, so inside the path the earlier
   * drawing keeps 1 - contentAlpha of its opacity: at 1 that area is cleared, at 0.5 it is halved.
   */
  private fun DrawScope.drawDim(path: Path) = drawPath(
    path = path,
    color = Color.Black,
    alpha = contentAlpha.value,
    blendMode = BlendMode.DstOut
  )
}
