/*
 * Timeline contract: an Observable timeline, a Flow of state, and refresh and stop-selection
 * calls.
 */
package app.booking.dates;

import kotlinx.coroutines.flow.Flow;
import io.reactivex.rxjava3.core.Observable;

public interface TimelineScreen {
    Observable getTimeline();

    Flow getState();

    void refresh();

    void selectStop(String str);
}
