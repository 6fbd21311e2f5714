/*
 * Contract that maps an ApiArea to one GeoPoint.
 */
package app.booking3;

import com.dormeria.lib.api.v1.models.ApiArea;

import map.bounds.GeoPoint;

public interface AreaMapper2 {
    GeoPoint toArea(ApiArea area);
}
