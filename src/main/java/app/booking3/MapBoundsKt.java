/*
 * Converts polygon data into map shapes. toShapes builds an inverted mask, whose outer ring spans
 * the whole globe with the input polygons cut out, followed by separate fill shapes for the input
 * polygons' holes. toPolygons turns coordinate pairs into LatLng points. Both public methods only
 * delegate to private helpers.
 */
package app.booking3;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class MapBoundsKt {
    /**
     * Closed ring around the globe: nine points, with the first and last equal. Each point is
     * pulled in by 0.0001 degrees from the poles and the ±180 meridian, which keeps every point
     * strictly inside the latitude and longitude range.
     */
    private static final List worldBounds = CollectionsKt.listOf(
      new LatLng(90.0d - 1.0E-4d, (-180.0d) + 1.0E-4d), 
      new LatLng(0.0d, (-180.0d) + 1.0E-4d), 
      new LatLng(-90.0d + 1.0E-4d, (-180.0d) + 1.0E-4d), 
      new LatLng(-90.0d + 1.0E-4d, 0.0d), 
      new LatLng(-90.0d + 1.0E-4d, 180.0d - 1.0E-4d), 
      new LatLng(0.0d, 180.0d - 1.0E-4d), 
      new LatLng(90.0d - 1.0E-4d, 180.0d - 1.0E-4d), 
      new LatLng(90.0d - 1.0E-4d, 0.0d), 
      new LatLng(90.0d - 1.0E-4d, (-180.0d) + 1.0E-4d));
    
    public static final List<Polygon> toShapes(List list) {
        return buildShapes(list);
    }

    public static final List<LatLng> toPolygons(List list) {
        return toLatLngs(list);
    }

    private static final List buildShapes(List str) {
        List worldBounds = MapBoundsKt.worldBounds;
        Iterable iterable = str;
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(str, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((Polygon) iterator.next()).getCoordinates());
        }
        // The single outer shape pairs the world ring with every input polygon's coordinates, so
        // an empty input yields one shape with an empty second list.
        List coordinates = CollectionsKt.listOf(new Polygon(worldBounds, arrayList));
        ArrayList arrayList2 = new ArrayList();
        // Each hole of each input polygon becomes a Polygon of its own, with its second argument
        // taken from CollectionsKt.emptyList().
        Iterator polygonIterator = iterable.iterator();
        while (polygonIterator.hasNext()) {
            Iterable holes = ((Polygon) polygonIterator.next()).getHoles();
            ArrayList arrayList3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(holes, 10));
            Iterator holeIterator = holes.iterator();
            while (holeIterator.hasNext()) {
                arrayList3.add(new Polygon((List) holeIterator.next(), CollectionsKt.emptyList()));
            }
            CollectionsKt.addAll(arrayList2, arrayList3);
        }
        // The mask comes first, then the hole shapes in input order. For example, two input
        // polygons with one and zero holes give a list of two.
        return CollectionsKt.plus(coordinates, arrayList2);
    }

    private static final List toLatLngs(List source) {
        ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            mapped.add(toLatLng((List) iterator.next()));
        }
        return mapped;
    }

    /**
     * Latitude comes from the last entry and longitude from the first. Elements must be
     * Numbers, or the cast fails.
     */
    private static final LatLng toLatLng(List coordinates) {
        // Example: [13.4, 52.5] becomes LatLng(52.5, 13.4). An empty list makes first/last throw
        // NoSuchElementException.
        return new LatLng(((Number) CollectionsKt.last(coordinates)).doubleValue(), ((Number) CollectionsKt.first(coordinates)).doubleValue());
    }
}
