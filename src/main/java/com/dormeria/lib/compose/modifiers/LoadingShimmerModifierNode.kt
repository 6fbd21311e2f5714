/*
 * Draws a moving diagonal shimmer over the element's content while predicate returns true. On
 * attach, an Animatable starts an endless one-second linear loop from 0 to 1. Each draw uses its
 * current value to place the end of a gradient built from three alphas of gradientColor.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.animation.core.LinearEasing
import androidx.compose.ui.Modifier

internal class LoadingShimmerModifierNode(
    var gradientColor: Color,
    var predicate: () -> Boolean,
) : Modifier.Node(), DrawModifierNode {

    /**
     * This is recomputed on every read, so a color written by update takes effect on the next
     * draw; the lighter middle stop forms the shimmer band.
     */
    private val gradientColors get() = listOf(
        gradientColor.copy(alpha = .67f),
        gradientColor.copy(alpha = .34f),
        gradientColor.copy(alpha = .67f),
    )

    private val animatable = Animatable(initialValue = .0f)

    override fun ContentDrawScope.draw() {
        drawContent()
        if (predicate()) {
            // For example, a node 100 wide and 40 high at animation value 0.5 gets an end of (20,
            // 75); at value 0, start and end coincide.
            val start = Offset(0f, 0f)
            // The gradient end moves away from the origin as the animation progresses
            val end = Offset(
                size.height * animatable.value,
                size.width * 1.5f * animatable.value,
            )
            val brush = ShaderBrush(
                LinearGradientShader(
                    from = start,
                    to = end,
                    colors = gradientColors,
                ),
            )
            // Opaque white is painted first and covers the content drawn above, so the translucent
            // gradient shows over white rather than over the content.
            drawRect(Color.White)
            drawRect(brush)
        }
    }

    override fun onAttach() {
        coroutineScope.launch {
            val duration = 1_000
            val animationSpec = infiniteRepeatable(
                animation = tween<Float>(
                    durationMillis = duration,
                    easing = LinearEasing,
                ),
            )
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = animationSpec,
            )
        }
    }
}
