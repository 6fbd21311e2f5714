package com.dormeria.lib.compose.modifiers

import animation.Animatable
import animation.infiniteRepeatable
import animation.tween
import coroutines.launch
import drawscope.ContentDrawScope
import geometry.Offset
import graphics.Color
import graphics.LinearGradientShader
import graphics.ShaderBrush
import node.DrawModifierNode
import u.E_2
import ui.Modifier

internal class LoadingShimmerModifierNode(
    var gradientColor: Color,
    var predicate: () -> Boolean,
) : Modifier.Node(), DrawModifierNode {

    private val gradientColors = listOf(
        gradientColor.copy(alpha = .67f),
        gradientColor.copy(alpha = .34f),
        gradientColor.copy(alpha = .67f),
    )

    private val animatable = Animatable(initialValue = .0f)

    override fun ContentDrawScope.draw() {
        // Content is drawn first so the gradient is painted over it.
        drawContent()
        if (predicate()) {
            // For a 100x40 size at animation value 0.5, the gradient runs from (0,0) to (20,75);
            // at value 0 both ends coincide.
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
            B1(Color.l())
            A0(brush)
        }
    }

    override fun a2() {
        // The node's coroutine scope is cancelled when the node detaches, which stops the infinite
        // animation.
        coroutineScope.launch {
            val duration = 1_000
            val animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = duration,
                    easing = E_2.c(),
                ),
            )
            // With an infinite spec this call never returns normally; it suspends until the scope
            // is cancelled.
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = animationSpec,
            )
        }
    }
}
