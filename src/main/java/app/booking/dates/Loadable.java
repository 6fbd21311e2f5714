package app.booking.dates;

import app.observable.Observable;

public interface Loadable {
    /**
     * Returns a raw Observable, so the emitted type is unchecked at compile time.
     */
    Observable load();
}
