/*
 * Exposes an error message as an RxJava Observable for observers.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface ErrorScreen {
    Observable getMessage();
}
