/*
 * Converts a list of ProductResponse items into UiText values, one per item and in the same order.
 * toModels only delegates to toModelList, which reads each item's getValue() and passes it to
 * UiText.CREATOR.from; an empty input gives an empty list.
 */
package app.ride.api;

import api.models.ProductResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import text.UiText;

public abstract class ProductMapper {
    public static final List<UiText> toModels(List<ProductResponse.Item> list) {
        return toModelList(list);
    }

    private static final List<UiText> toModelList(List<ProductResponse.Item> list) {
        // Presized from the source list, 10 when its size is unknown.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<ProductResponse.Item> it = list.iterator();
        while (it.hasNext()) {
            // The result always has exactly one entry per source item, so its size matches the
            // input list.
            arrayList.add(UiText.CREATOR.from(it.next().getValue()));
        }
        return arrayList;
    }
}
