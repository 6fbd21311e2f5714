/*
 * Converts an API bounding box into the map's bounding box, corner by corner.
 */
package apimapping

import app.geo.apiPointToPoint
import com.dormeria.lib.api.v1.models.ApiBoundingBox
import map.bounds.BoundingBox

fun ApiBoundingBox.toBoundingBox(): BoundingBox = BoundingBox(min.apiPointToPoint(), max.apiPointToPoint())
