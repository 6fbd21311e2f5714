/*
 * Flattens product fields into a string map keyed by field name, as sent with product requests; a
 * later field with the same key overwrites an earlier one.
 */
package app.ticketing

import product.ProductField
import product.ProductField.GeoField
import product.toValueString

object ProductPrices {
    fun toPriceMap(fields: List<ProductField>): Map<String, String> =
        buildMap {
            fields.forEach { field ->
                when (field) {
                    is GeoField -> {
                        // A GeoField must already hold a value here; a null value throws, e.g.
                        // field "pos" otherwise yields "pos[lat]" and "pos[lng]".
                        val point = field.value!!
                        put("${field.name}[lat]", point.latitude.toString())
                        put("${field.name}[lng]", point.longitude.toString())
                    }

                    else ->
                        put(field.name, field.toValueString().toString())
                }
            }
        }
}
