/*
 * Contract for an active-ride screen: Observable streams for header, footer and map state, a
 * coroutine Flow for the timeline, and callbacks for cancel, close, done, retry, loading, route,
 * stops, vehicle and progress.
 */
package app.booking.dates;

import api.product.mapping.LocationKind;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import io.reactivex.rxjava3.core.Observable;
import kotlinx.datetime.Instant;

public interface ActiveRideScreen {
    Observable getFooter();

    Observable getHeader();

    Observable getMapState();

    Flow getTimeline();

    void onCancel();

    void onClose();

    void onDone();

    void onRetry();

    void setLoading(boolean z);

    void showRoute(LocationKind locationKind);

    void showStops(List<Long> list);

    void showVehicle(Instant instant2);

    void updateProgress(int i, int i2);
}
