/*
 * Contract for exposing a presentation stream as an RxJava Observable.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface Presentable {
    Observable presentation();
}
