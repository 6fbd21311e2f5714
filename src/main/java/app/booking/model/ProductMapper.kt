/*
 * Converts API products into Product and merges the bounding boxes of a product list.
 */
@file:JvmName("ProductMapper")

package app.booking.model

import com.dormeria.lib.api.v1.models.ApiProduct
import app.geo.toGeoBounds
import map.bounds.union

/**
 * Products without a box are skipped, and the result is null when none has one, because reduce
 * throws on an empty list.
 */
fun List<Product>.unionBoundingBoxes() = this
        .mapNotNull { it.boundingBox }
        .ifEmpty { null }
        ?.reduce { acc, box -> acc.union(box) }

fun ApiProduct.fromApiProduct() = Product(
    id = id,
    name = name,
    drtArea = drtArea,
    intermodalArea = intermodalArea,
    boundingBox = boundingBox?.toGeoBounds()
)
