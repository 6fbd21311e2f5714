/*
 * Returns a new map holding only the entries whose value is non-null, in the source map's
 * iteration order. The input map is not modified.
 */
package app.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class NullValueFilterKt {
  public static final Map filterNonNullValues(Map map) {
    return filterNonNullValuesImpl(map);
  }

  private static final Map filterNonNullValuesImpl(Map map) {
    Set<Map.Entry<Object, Object>> entrySet = map.entrySet();
    Collection collection = new ArrayList();
    Iterator entryIterator = entrySet.iterator();

    while (entryIterator.hasNext()) {
      Map.Entry entry = (Map.Entry) entryIterator.next();
      Object key = entry.getKey();
      Object value = entry.getValue();
      // Example: {a=1, b=null} yields only the pair (a, 1), so the result is {a=1}. An empty input
      // yields an empty map.
      Pair pair = value != null ? TuplesKt.to(key, value) : null;
      if (pair != null) {
        collection.add(pair);
      }
    }

    return MapsKt.toMap((Iterable) collection);
  }
}
