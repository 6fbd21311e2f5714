/*
 * Tracks where the element sits in the window and drives autofill from focus changes. Each global
 * positioning stores the element's window bounds in the autofill node's bounding box. Focus events
 * then request autofill when the element is focused and cancel it otherwise, but only once a
 * bounding box has been recorded.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.LayoutAwareModifierNode
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.Modifier

/**
 * Keeps the [autofillNode] in sync with the layout coordinates of the element and hands it to
 * [autofill] when the focus changes.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal class AutofillModifierNode(
    var autofill: Autofill?,
    var autofillNode: AutofillNode,
) : Modifier.Node(), LayoutAwareModifierNode, GlobalPositionAwareModifierNode, FocusEventModifierNode {

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        autofillNode.boundingBox = coordinates.boundsInWindow()
    }

    override fun onFocusEvent(focusState: FocusState) {
        // Focus events that arrive before the first onGloballyPositioned call, while the box is
        // still null, are ignored.
        if (autofillNode.boundingBox != null) {
            when {
                focusState.isFocused -> autofill?.requestAutofillForNode(autofillNode)
                else -> autofill?.cancelAutofillForNode(autofillNode)
            }
        }
    }
}
