package com.dormeria.lib.compose.modifiers

import I0.t_2
import K0.h_2
import K0.v_2
import autofill.Autofill
import autofill.AutofillNode
import focus.FocusEventModifierNode
import focus.FocusState
import layout.LayoutCoordinates
import ui.Modifier

/**
 * Keeps the [autofillNode] in sync with the layout coordinates of the element and hands it to
 * [autofill] when the focus changes.
 */
internal class AutofillModifierNode(
    var autofill: Autofill?,
    var autofillNode: AutofillNode,
) : Modifier.Node(), v_2, h_2, FocusEventModifierNode {

    override fun C(coordinates: LayoutCoordinates) {
        autofillNode.h(t_2.c(coordinates))
    }

    override fun onFocusEvent(focusState: FocusState) {
        // Only a node whose e() is non-null is handed to autofill; otherwise focus changes are
        // ignored.
        if (autofillNode.e() != null) {
            when {
                // Gaining focus calls a() and losing it calls b(); a null autofill makes both
                // no-ops.
                focusState.a() -> autofill?.a(autofillNode)
                else -> autofill?.b(autofillNode)
            }
        }
    }
}
