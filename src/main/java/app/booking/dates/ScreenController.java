/*
 * Screen contract combining Flow state streams, an Observable screen, show and close, and an event
 * hook for a resolved ride setting.
 */
package app.booking.dates;

import kotlinx.coroutines.flow.Flow;

import places.MapSegment;

import io.reactivex.rxjava3.core.Observable;

public interface ScreenController {
    Flow stateFlow();

    Flow getState();

    Observable screen();

    void show();

    void onEvent(MapSegment.ResolvedRideSetting resolvedRideSetting);

    void close();
}
