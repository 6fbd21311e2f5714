/*
 * Map contract exposing camera state and markers as coroutine Flows.
 */
package app.booking.dates;

import kotlinx.coroutines.flow.Flow;

public interface MapScreen {
    Flow getCameraState();

    Flow getMarkers();
}
