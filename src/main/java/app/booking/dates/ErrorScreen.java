package app.booking.dates;

import app.observable.Observable;

public interface ErrorScreen {
    /**
     * Raw Observable, so the message type is unchecked at compile time.
     */
    Observable getMessage();
}
