/*
 * Creates a LoadingShimmerModifierNode and, on recomposition, overwrites its color and predicate
 * in place, so the node and its running animation survive changes to either value.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement

internal data class LoadingShimmerModifierElement(
    private val gradientColor: Color,
    private val predicate: () -> Boolean,
) : ModifierNodeElement<LoadingShimmerModifierNode>() {
    override fun create(): LoadingShimmerModifierNode = LoadingShimmerModifierNode(gradientColor, predicate)

    override fun update(node: LoadingShimmerModifierNode) {
        node.gradientColor = gradientColor
        node.predicate = predicate
    }
}
