package app.booking.dates;

import app.flow.Flow;
import app.observable.Observable;

public interface TimelineScreen {
    Observable getTimeline();

    Flow getState();

    void refresh();

    /**
     * Stops are selected by String, and both getters return raw types.
     */
    void selectStop(String str);
}
