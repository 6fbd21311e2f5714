/*
 * Contract that resolves a GeoPoint into a ResolvedRideSetting as a Maybe, which may complete
 * without a value.
 */
package app.booking3;

import map.bounds.GeoPoint;
import io.reactivex.rxjava3.core.Maybe;
import places.MapSegment;

public interface LocationMapper {
    Maybe<MapSegment.ResolvedRideSetting> toLocation(GeoPoint latLng);
}
