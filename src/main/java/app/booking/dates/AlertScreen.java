/*
 * Contract for an alert dialog: Observable title, message and action streams, plus confirm,
 * dismiss and input-change callbacks.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface AlertScreen {
    void confirm();

    void dismiss();

    Observable getCancelAction();

    Observable getConfirmAction();

    Observable getMessage();

    Observable getTitle();

    void onInputChanged(String str);
}
