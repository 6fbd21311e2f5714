/*
 * Contract exposing a single Observable screen stream.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface HasScreen {
    Observable getScreen();
}
