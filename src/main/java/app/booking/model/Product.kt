/*
 * Holds a product's id, name, drtArea, an optional intermodal area and an optional bounding box,
 * with value equality over all five fields.
 */
package app.booking.model

import com.dormeria.lib.api.v1.models.PassengerApiArea
import map.bounds.BoundingBox

class Product(
    val id: String,
    val name: String,
    val drtArea: PassengerApiArea,
    private val intermodalArea: PassengerApiArea?,
    val boundingBox: BoundingBox?
) {
    /**
     * The private intermodalArea can't be read from outside, yet it still counts here, so two
     * products that differ only in it are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (drtArea != other.drtArea) return false
        if (intermodalArea != other.intermodalArea) return false
        if (boundingBox != other.boundingBox) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + drtArea.hashCode()
        // A null optional field adds 0 to the hash.
        result = 31 * result + (intermodalArea?.hashCode() ?: 0)
        result = 31 * result + (boundingBox?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Product(id=$id, name=$name, drtArea=$drtArea, intermodalArea=$intermodalArea, boundingBox=$boundingBox)"
    }
}
