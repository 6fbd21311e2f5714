/*
 * Contract exposing state changes as an RxJava Observable.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface RideStateHolder {
    Observable stateFlow();
}
