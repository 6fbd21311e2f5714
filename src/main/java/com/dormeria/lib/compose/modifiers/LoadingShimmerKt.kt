package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Clips the element to [shape] and, while [predicate] returns true, draws an animated diagonal
 * gradient over its content, e.g. for loading placeholders.
 *
 * @param gradientColor The color the gradient is made of, at different alphas.
 * @param shape The shape the element is clipped to. Defaults to a rounded corner shape.
 * @param predicate Returns whether the shimmer is drawn.
 */
fun Modifier.loadingShimmer(
    gradientColor: Color,
    shape: Shape = RoundedCornerShape(4.dp),
    predicate: () -> Boolean,
): Modifier = this.clip(shape)
    .then(LoadingShimmerModifierElement(gradientColor, predicate))
