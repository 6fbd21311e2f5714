package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.Modifier

/**
 * Associates an [autofillNode] with the element and hands it to [autofill] whenever the focus of
 * the element changes.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(
    autofill: Autofill?,
    autofillNode: AutofillNode,
): Modifier = this then AutofillModifierElement(autofill, autofillNode)
