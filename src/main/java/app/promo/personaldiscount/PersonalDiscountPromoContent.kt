/*
 * Renders a promo-code entry screen: a text field whose text lives in local state, an error line
 * and apply button driven by the caller's state, a list of discount items, and snackbars fed from
 * a message flow. Each keystroke stores the text and sends PromoEventDefault. Only an apply click
 * or a real loss of focus sends PromoEventCodeChanged with the current text. The caller answers by
 * supplying a new state. The message flow is collected for as long as this content stays in
 * composition, and it can clear the field.
 */
package app.promo.personaldiscount

import text.UiText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import java.util.Locale
import uitext.compose.ResolvableText
import app.resources2.ResourceIds
import com.dormeria.passenger.R
import composables.LabeledOutlinedTextField
import composables.RoundedFilledButton

@Composable
fun PersonalDiscountPromoContent(
    initialText: String?,
    state: PersonalDiscountPromoState,
    snackbarHostState: SnackbarHostState,
    messages: Flow<Pair<UiText, Boolean>>,
    onClick: (PromoEvent) -> Unit
) {

    // The remember has no key, so initialText is read only on first composition and later values
    // passed in are ignored; null starts the field empty.
    var inputText by remember { mutableStateOf(initialText ?: "") }

    // These local functions close over the delegated state, so reads and writes go through it and
    // trigger recomposition.
    fun getInputText(): String {
        return inputText
    }

    fun setInputText(value: String) {
        inputText = value
    }

    // Sends the text as typed; the upper-case display below changes only what is drawn, not this
    // value.
    fun onApplyClick(onClick: (PromoEvent) -> Unit) {
        onClick(PromoEvent.PromoEventCodeChanged(getInputText()))
    }

    // The text is stored before the event is sent, so the caller never sees a stale field
    // alongside PromoEventDefault.
    fun onInputChanged(onClick: (PromoEvent) -> Unit, value: String) {
        setInputText(value)
        onClick(PromoEvent.PromoEventDefault)
    }

    // Whitespace-only text such as "  " sends nothing, so leaving an empty field does not submit a
    // code.
    fun onInputFocusLost(onClick: (PromoEvent) -> Unit) {
        if (getInputText().isNotBlank()) {
            onClick(PromoEvent.PromoEventCodeChanged(getInputText()))
        }
    }

    fun onClearClick(onClick: (PromoEvent) -> Unit) {
        setInputText("")
        onClick(PromoEvent.PromoEventDefault)
    }


    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Remembers the previous focus so that a loss is detected only on a focused-to-unfocused
        // change, not when the field first reports itself unfocused.
        var focused by remember { mutableStateOf(false) }
        LabeledOutlinedTextField(
            value = getInputText(),
            label = UiText.CREATOR.fromResource(R.string.personal_discount_promo_code),
            onValueChange = {
                onInputChanged(onClick, it)
            },
            modifier = Modifier
                .padding(
                    top = 48.dp,
                    start = 16.dp,
                    end = 16.dp
                )
                .fillMaxWidth()
                .onFocusChanged {
                    // The check must run before focused is updated, or it would compare the new
                    // state against itself and never fire.
                    if (focused && !it.isFocused) onInputFocusLost(onClick)
                    focused = it.isFocused
                },
            isError = state.error != null,
            visualTransformation = remember { VisualTransformation { toUpperCaseTransform(it) } },
            trailingIcon = {
                IconButton(onClick = { onClearClick(onClick) }) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            })

        // A non-null error drives three things: this line, the field's isError flag and the
        // button's checked value.
        state.error?.let { error ->
            val padding2 = 32.dp
            val padding3 = 4.dp
            Text(
                text = ResolvableText.resolve(error),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.body2,
                modifier = Modifier.padding(
                    start = padding2,
                    top = padding3
                )
            )
        }

        val size = 32.dp
        // checked is true only for non-blank text with no error, e.g. "ABC" with error set gives
        // false.
        RoundedFilledButton(
            text = ResolvableText.resolve(state.label),
            checked = getInputText().isNotBlank() && state.error == null,
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        top = size
                    ),
            onClick = {
                onApplyClick(onClick)
            })

        val padding4 = 24.dp
        PersonalDiscountItems(
            items = state.items,
            modifier = Modifier.padding(top = padding4)
        )
    }

    // These composition locals are read here so the effect below can use them from its coroutine.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    // Shows each incoming message as a snackbar, clearing the input first when requested.
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so messages are
        // shown one at a time in arrival order.
        messages.collect { (message, needRemoveText) ->
            if (needRemoveText) {
                // Unlike the clear button, this sends no event; clearFocus then fires the
                // focus-loss path, but the text is already blank, so no code is sent.
                setInputText("")
                focusManager.clearFocus()
                keyboardController?.hide()
            }
            val str = message.asString(context)
            val actionLabel = context.getString(ResourceIds.snackbarActionLabel)
            val duration = SnackbarDuration.Long

            snackbarHostState.showSnackbar(
                message = str,
                actionLabel = actionLabel,
                duration = duration
            )
        }
    }
}

/**
 * Shows the text in upper case without changing the stored input (the code sent is trimmed and upper-cased by its check).
 * Locale.ROOT keeps the casing the same on every device locale. The Identity offset mapping relies
 * on the upper-case text being as long as the input.
 */
private fun toUpperCaseTransform(it: AnnotatedString): TransformedText {
    // Locale.ROOT keeps the displayed casing independent of the device locale.
    return TransformedText(
        text = AnnotatedString(
            it.text.uppercase(
                Locale.ROOT
            )
        ),
        offsetMapping = OffsetMapping.Identity
    )
}
