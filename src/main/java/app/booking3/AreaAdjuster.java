/*
 * Contract for deriving a new GeoPoint from a current point and an ApiArea.
 */
package app.booking3;

import com.dormeria.lib.api.v1.models.ApiArea;

import map.bounds.GeoPoint;

public interface AreaAdjuster {
    GeoPoint adjust(GeoPoint current, ApiArea offer);
}
