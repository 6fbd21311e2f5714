package app.permission;

import io.reactivex.rxjava3.core.Flowable;
import java.util.Optional;
import location.GetUserLocationAction;
import map.bounds.GeoPoint;

/**
 * Supplies the device's location stream: the user location action the graph hands to UserLocationFeature.
 */
public interface HostFactory extends GetUserLocationAction {
    Flowable<Optional<GeoPoint>> invoke();
}
