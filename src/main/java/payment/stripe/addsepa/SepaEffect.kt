/*
 * Effects for the SEPA flow: either an error message to show, or a block run with callbacks that
 * set UI state and dispatch further effects.
 */
package payment.stripe.addsepa

import text.UiText

internal sealed interface SepaEffect {

    class RunBlockEffect(
        val block: (
            setState: suspend AddSepaUiState.(AddSepaUiState) -> Unit,
            dispatchEffect: suspend SepaEffect.(SepaEffect) -> Unit
        ) -> Unit
    ) : SepaEffect

    data class ShowError(
        val message: UiText
    ) : SepaEffect
}
