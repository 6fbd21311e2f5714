package app.booking3;

import map.bounds.GeoPoint;
import ui.LocationResult;

/**
 * Converts a map point into the location result used by the UI layer.
 */
public interface LocationMapper {
    LocationResult toLocation(GeoPoint latLng);
}
