/*
 * Contract for anything that loads its data as an RxJava Observable.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface Loadable {
    Observable load();
}
