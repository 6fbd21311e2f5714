/*
 * Decides whether a GeoPoint lies inside a set of polygons, each given as a list of number pairs.
 * Each polygon is converted to Google Maps LatLng vertices and tested with
 * PolyUtil.containsLocation, and the public contains only forwards to the private check.
 */
package app.booking3;

import app.geo.MapConversionsKt;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import map.bounds.GeoPoint;

public abstract class PolygonContainment {
    public static final boolean contains(List polygons, GeoPoint position) {
        return containsIn(polygons, position);
    }

    // True only when exactly one polygon contains the position.
    private static final boolean containsIn(List polygons, GeoPoint position) {
        int matches = 0;
        Iterator iterator = polygons.iterator();
        while (iterator.hasNext()) {
            List polygon = (List) iterator.next();
            if (matchesPolygon(polygon, position)) {
                matches++;
            }
            // Stops at a second match because the result is already false. For example, with three
            // polygons where the first two contain the point, the third is never converted or
            // tested.
            if (matches > 1) {
                break;
            }
        }
        // An empty polygons list gives zero matches and returns false.
        return matches == 0 ? false : matches == 1;
    }

    private static final boolean matchesPolygon(List polygon, GeoPoint position) {
        List vertices = toLatLngs(polygon);
        // Passing true for geodesic makes the edges follow great-circle segments, not straight
        // lines on the map projection.
        return PolyUtil.containsLocation(MapConversionsKt.toLatLng(position), vertices, true);
    }

    // Each vertex is stored as a [longitude, latitude] pair.
    private static final List toLatLngs(List polygon) {
        // The capacity hint is the polygon's size, because polygon is a collection, so the list is
        // presized to one slot per vertex.
        ArrayList coordinates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(polygon, 10));
        for (Object itemObj : polygon) {
            List values = (List) itemObj;
            // Index 1 is latitude and index 0 is longitude, so [13.4, 52.5] becomes LatLng(52.5,
            // 13.4). Each vertex must be a List with at least two Numbers, otherwise a cast or
            // index exception is thrown.
            double lat = ((Number) values.get(1)).doubleValue();
            double lng = ((Number) values.get(0)).doubleValue();
            LatLng latLng = new LatLng(lat, lng);
            coordinates.add(latLng);
        }

        return coordinates;
    }
}
