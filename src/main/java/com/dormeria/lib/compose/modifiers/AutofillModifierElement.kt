/*
 * Supplies the Compose node machinery with an AutofillModifierNode. create builds a node from both
 * values, and update writes them onto the existing node instead of recreating it. Because this is
 * a data class, equality over both values decides whether update runs.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.node.ModifierNodeElement

/**
 * Element that creates and updates an [AutofillModifierNode].
 */
@OptIn(ExperimentalComposeUiApi::class)
internal data class AutofillModifierElement(
    private val autofill: Autofill?,
    private val autofillNode: AutofillNode,
) : ModifierNodeElement<AutofillModifierNode>() {

    override fun create(): AutofillModifierNode = AutofillModifierNode(autofill, autofillNode)

    override fun update(node: AutofillModifierNode) {
        node.let {
            it.autofill = autofill
            it.autofillNode = autofillNode
        }
    }
}
