package app.booking.dates;

import app.observable.Observable;

public interface ContentSource {
    /**
     * Raw Observable; callers must know and cast the emitted content type.
     */
    Observable getContent();
}
