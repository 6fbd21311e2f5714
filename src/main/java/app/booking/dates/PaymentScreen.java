/*
 * Payment contract: payment state, receipt, status and total as Flows, plus retry, submit,
 * card-token and error callbacks.
 */
package app.booking.dates;

import kotlinx.coroutines.flow.Flow;

public interface PaymentScreen {
    Flow getPaymentState();

    Flow getReceipt();

    Flow getStatus();

    Flow getTotal();

    void onRetry();

    void onSubmit();

    void setCardToken(String str);

    void showError(String str);
}
