/*
 * Exposes one Observable per screen state: error, loading, empty, success and offline.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface ScreenStates {
    Observable getError();
    Observable getLoading();
    Observable getEmpty();
    Observable getSuccess();
    Observable getOffline();
}
