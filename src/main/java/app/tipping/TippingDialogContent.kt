/*
 * Renders a tipping dialog from a UI state and turns each user gesture into a TippingDialogAction
 * sent to a single listener. The Initial state draws nothing; the Ready state shows a header with
 * a close button, a row of fixed tip buttons, a custom amount field and a payment box. The state
 * drives the whole screen: isProcessing shows a progress bar and disables the controls,
 * fixedTipValue marks the selected button, and customTipValue fills the text field through an
 * effect. Typed input is not kept locally; it is reduced to digits, sent upward, and shown only
 * once the state returns it.
 */
package app.tipping

import composables.SupportingText
import composables.labeledOutlinedTextField
import paymentbox.ui.ButtonProperties
import paymentbox.ui.ChargeablePaymentBox
import payment.PurchaseType
import app.res.DrawableIds
import app.res.StringIds
import theme.AppTheme
import text.UiText
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun TippingDialogContent(viewState: TippingDialogUiState, onClick: TippingActionListener) {

    // The Initial state renders nothing, so the dialog stays empty until the state becomes Ready.
    when (viewState) {
        is TippingDialogUiState.Ready -> TippingDialogReadyContent(viewState, onClick)
        is TippingDialogUiState.Initial -> Unit
    }
}


@Composable
fun TippingDialogReadyContent(viewState: TippingDialogUiState.Ready, onClick: TippingActionListener) {

    val context = LocalContext.current

    // The field value is remembered across recompositions and changes only through the effect
    // below or the clear flag.
    var textFieldState by remember { mutableStateOf(TextFieldValue("")) }
    // Prefills the custom field with the resolved custom tip, cursor at the end
    LaunchedEffect(viewState.customTipValue) {
        // The effect reruns only when customTipValue changes, and a null value leaves the field as
        // it is. The selection is placed at the end of the text, so "12" gets TextRange(2) and the
        // cursor sits after the last digit.
        viewState.customTipValue?.resolve(context)?.also { text -> textFieldState = TextFieldValue(text, TextRange(text.length)) }

    }
    // This check runs on every recomposition, not once. While the flag stays true, each
    // recomposition empties the field again, which also overwrites text the effect has just set.
    if (viewState.customInputClear) {
        textFieldState = TextFieldValue("")
    }
    val focusManager = LocalFocusManager.current
val externalSurface = AppTheme.colors.surface
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(externalSurface)
            .fillMaxWidth(0.9f)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The bar appears at the top of the dialog only while a request is processing.
        if (viewState.isProcessing) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.accent
            )
        }
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(StringIds.stringSchedule),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                style = MaterialTheme.typography.titleMedium
            )
            // The weighted spacer takes the free width, which pushes the close button to the end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))
            // The close button is disabled while processing, so the dialog cannot be cancelled in
            // the middle of a request.
            IconButton(onClick = {
                onClick(TippingDialogAction.CancelClicked)
            }, enabled = !viewState.isProcessing,
                content = { Icon(painterResource(DrawableIds.iconClose), null) })
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each entry is split into a value and a label. A button is shown as selected when its
            // value equals fixedTipValue. Focus is cleared before the click is reported, so the
            // custom field loses focus when a fixed tip is chosen.
            viewState.tipButtons.forEach { (value, label) ->
                val selected = value == viewState.fixedTipValue
                TipButton(value, !viewState.isProcessing, label, selected,
                    onClick = {
                        focusManager.clearFocus()
                        onClick(TippingDialogAction.TipButtonClicked(it))
                    })
                // A spacer follows every button, including the last one.
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
        CustomTippingTextField(
            viewState, textFieldState, onClick

        )

        // paymentBoxState is split into the price option and an enabled flag. The pay button works
        // only when that flag is true and nothing is processing, and PayClicked forwards the value
        // that the box passes back.
        viewState.paymentBoxState.let { (insuranceOption, isEnabled) ->
            ChargeablePaymentBox(
                price = insuranceOption.resolve(),
                subText = "",
                purchaseType = PurchaseType.TIP,
                isEnabled = isEnabled,
                buttonProperties = ButtonProperties.RoundedButton(
                    isEnabled = { isEnabled && !viewState.isProcessing },
                    text = UiText.fromRes(StringIds.stringFare)
                ),
                onButtonClicked = {
                    onClick(TippingDialogAction.PayClicked(it))
                },
                modifier = Modifier.padding(horizontal = 8.dp)
            )
        }
    }
}

@Composable
private fun TipButton(
    value: TipChoice,
    isEnabled: Boolean,
    label: UiText,
    selected: Boolean,
    onClick: (TipChoice) -> Unit
) {
    // The selected button uses the primary colour pair and the others use the surface variant, so
    // only the colours show which one is chosen.
    val bgColor = if (selected) AppTheme.colors.primary else AppTheme.colors.surfaceVariant
    val textColor = if (selected) AppTheme.colors.onPrimary else AppTheme.colors.textPrimary
    // The toggle itself is never disabled. A tap while isEnabled is false still reaches the lambda
    // but does nothing, and an enabled tap always reports this button's value whether or not it is
    // already selected.
    Box(modifier = Modifier
        .shadow(4.dp, CircleShape)
        .background(bgColor, CircleShape)
        .clip(CircleShape)
        .size(72.dp)
        .toggleable(selected) { if (isEnabled) onClick(value) },
        contentAlignment = Alignment.Center
    ) {
        Text(label.resolve(), textAlign = TextAlign.Center, color = textColor, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
private fun CustomTippingTextField(
    state: TippingDialogUiState.Ready,
    value: TextFieldValue,
    onAction: TippingActionListener
) {
    // Focus is tracked locally only so the field label can switch between two strings.
    var isFocused by remember { mutableStateOf(false) }
    val tag = if (isFocused) UiText.fromRes(StringIds.stringStation) else UiText.fromRes(StringIds.stringVehicle)
    val hasError = state.customInputTipAmountErrorStatus != null
    // When there is no error, the supporting text shows customMinValue in the normal text colour
    // instead.
    val errorMessage = state.customInputTipAmountErrorStatus ?: state.customMinValue

    // Typed text is never written into the local field state. The field changes only when the
    // state sends back a new customTipValue through the effect. Only digits are passed on, so
    // "1a2" is sent as "12". A deletion at the end that takes no digit (the sign after the
    // amount, as in "0,50 €") takes the last digit, as it does where the sign comes first.
    labeledOutlinedTextField(
        value = value,
        label = tag,
        onValueChange = {
            val digits = it.text.filter { it.isDigit() }
            val signDeleted = value.text.startsWith(it.text) && it.text != value.text && digits == value.text.filter { it.isDigit() }
            onAction(TippingDialogAction.CustomTipValueChanged(if (signDeleted) digits.dropLast(1) else digits))
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .onFocusChanged {
                // The callback can fire without a real change, for example on first composition,
                // so it acts only when the focus state actually flips.
                if (isFocused != it.isFocused) {
                    isFocused = it.isFocused
                    // Only gaining focus is reported
                    if (isFocused) onAction(TippingDialogAction.CustomInputFocused)
                }
            },
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Done,
        enabled = !state.isProcessing,
        isError = hasError,
        supportingText = SupportingText(
                text = errorMessage,
                color = { if (hasError) AppTheme.colors.error else AppTheme.colors.textPrimary },
        ),
        singleLine = true,
        trailingIcon = {
            if (hasError) Icon(
                painterResource(DrawableIds.iconBell),
                null,
                Modifier.size(24.dp),
                tint = AppTheme.colors.error
            )
        }
    )
}
