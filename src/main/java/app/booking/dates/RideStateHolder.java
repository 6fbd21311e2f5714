package app.booking.dates;

import app.observable.Observable;

public interface RideStateHolder {
    /**
     * Raw Observable: the emitted type is unchecked, so subscribers cast.
     */
    Observable stateFlow();
}
