/*
 * Contract that tests a GeoPoint against a list of ApiArea polygons; ComponentHolder supplies
 * AreaPointChecker for it.
 */
package app.booking3;

import com.dormeria.lib.api.v1.models.ApiArea;
import map.bounds.GeoPoint;

import java.util.List;

public interface AreaMatcher {
    boolean matches(GeoPoint point, List<ApiArea> areaPolygons);
}
