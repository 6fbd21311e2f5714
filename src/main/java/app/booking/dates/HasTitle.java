/*
 * Contract exposing a title as an Observable stream.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface HasTitle {
    Observable title();
}
