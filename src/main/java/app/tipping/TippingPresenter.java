package app.tipping;

import lj.P_2;
import lj.g_2;

import money.PaymentMethod;

/**
 * Drives the tipping dialog; submitTip receives the amount as raw text.
 */
public interface TippingPresenter {
    g_2 amountState();

    P_2 getActions();

    void selectChoice(TipChoice tipChoice);

    void submitTip(PaymentMethod paymentMethod, String input);

    void dismiss();

    g_2 currentState();

    void showMessage(String message);
}
