package com.dormeria.lib.compose.modifiers

import autofill.Autofill
import autofill.AutofillNode
import ui.Modifier

/**
 * Associates an [autofillNode] with the element and hands it to [autofill] whenever the focus of
 * the element changes.
 */
fun Modifier.autofill(
    autofill: Autofill?,
    autofillNode: AutofillNode,
): Modifier = this then AutofillModifierElement(autofill, autofillNode)
