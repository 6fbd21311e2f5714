/*
 * Presenter contract for the tip dialog: amount and state flows, choice selection, submission with
 * a payment method, dismissal and messages.
 */
package app.tipping;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.Flow;

import app.payment.model.PaymentMethod;

public interface TippingPresenter {
    Flow amountState();

    StateFlow getActions();

    void selectChoice(TipChoice tipChoice);

    void submitTip(PaymentMethod paymentMethod, String input);

    void dismiss();

    Flow currentState();

    void showMessage(String message);
}
