/*
 * Draws the service credits promo dialog's body and reports every user action upward as a Feature.
 * The dialog itself holds only the typed code; the error comes in through ServiceCreditPromoState
 * and is shown as given.
 */
package app.promo.credits

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.promo.viewmodel.ServiceCreditPromoState
import com.dormeria.passenger.R
import composables.LabeledOutlinedTextField
import composables.RoundedFilledButton
import text.UiText

/** What the user does in the service credits promo dialog. */
sealed interface Feature {
    /**
     * Carries the code as it stands after normalizeCode; nothing here checks it, that is up to the
     * event's handler.
     */
    data class Apply(val code: String) : Feature
    data object Close : Feature
    /** The code was edited: the error of the last one goes. */
    data object Done : Feature
}

/** The code field (grouped by four), its error, the redeem button and close. */
@Composable
fun ServiceCreditPromoDialogContent(state: ServiceCreditPromoState, onEvent: (Feature) -> Unit) {
    // Held with remember, not rememberSaveable, so the typed code is lost when the dialog is
    // recreated; the state never holds it.
    var code by remember { mutableStateOf("") }
    Column(modifier = Modifier.padding(16.dp)) {
        // Each edit stores the normalized text and sends Done, so the handler can drop the
        // previous code's error.
        LabeledOutlinedTextField(
            value = code,
            onValueChange = { code = it.normalizeCode(); onEvent(Feature.Done) },
            label = UiText.fromResource(R.string.service_credits),
            isError = state.error != null,
            visualTransformation = CodeVisualTransformation(),
        )
        state.error?.let { Text(it.resolve()) }
        RoundedFilledButton(text = UiText.fromResource(R.string.personal_discount_promo_redeem).resolve()) {
            // Sends the code as held at the click, empty or not.
            onEvent(Feature.Apply(code))
        }
        // Only reports Close; dismissing the dialog is left to the handler.
        TextButton(onClick = { onEvent(Feature.Close) }) { Text(UiText.fromResource(R.string.snackbar_action).resolve()) }
    }
}
