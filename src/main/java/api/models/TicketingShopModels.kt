package api.models

/** Which ticketing products a list asks for: those the user can buy. */
enum class ProductKind(val apiName: String) { PURCHASABLE("purchasable") }

/** What the ticket shop asks of the user before it lists products (GET /api/passenger/ticketing/shop_config). */
data class ShopConfig(val attributes: List<ProductAttribute>) {
    companion object {
        fun fromJson(json: Map<*, *>) = ShopConfig(ProductAttribute.listFromJson(json["attributes"]))
    }
}

/**
 * A value a ticketing product or the shop asks for, with its type and format; a string may offer [options] (the API's
 * enum_items). The API names it by its slug ([name], as a purchase option names it) and shows its name ([label]), as
 * ApiTicketingProductOption.
 */
data class ProductAttribute(
    val name: String,
    val label: String,
    val description: String?,
    val isRequired: Boolean,
    val dataType: DataType,
    val format: Format?,
    val options: List<AttributeOption>,
) {
    val hasOptions: Boolean get() = options.isNotEmpty()

    enum class DataType { BOOLEAN, INTEGER, NUMBER, STRING, OBJECT, UNSUPPORTED }

    enum class Format { DATE, DATETIME, GEOLOCATION }

    data class AttributeOption(val value: String, val label: String, val id: String, val isDefault: Boolean)

    companion object {
        fun listFromJson(json: Any?): List<ProductAttribute> = (json as List<*>? ?: emptyList<Any>()).map { it as Map<*, *>
            ProductAttribute(
                it["slug"] as String, it["name"] as String, it["description"] as String?, it["required"] == true,
                ProductAttribute.DataType.entries.firstOrNull { type -> type.name.equals(it["data_type"] as String?, true) } ?: DataType.UNSUPPORTED,
                Format.entries.firstOrNull { format -> format.name.equals(it["data_format"] as String?, true) },
                (it["enum_items"] as List<*>? ?: emptyList<Any>()).map { option -> option as Map<*, *>
                    AttributeOption(option["value"] as String, option["label"] as String, option["id"] as String, option["default"] == true)
                },
            )
        }
    }
}

/** A ticketing product as the API lists it. */
data class TicketingProductDto(
    val id: String,
    val name: String,
    val code: String?,
    val description: String?,
    val isRefundable: Boolean,
    val validFrom: String?,
    val validUntil: String?,
    val priceType: PriceType,
    val price: ApiMoney2?,
    val purchaseAttributes: List<ProductAttribute>,
    val redemptionAttributes: List<ProductAttribute>,
) {
    enum class PriceType { EXACT, MIN, UNSUPPORTED }

    companion object {
        fun fromJson(json: Map<*, *>) = TicketingProductDto(
            json["id"] as String, json["name"] as String, json["code"] as String?, json["description"] as String?,
            json["refundable"] == true, json["valid_from"] as String?, json["valid_until"] as String?,
            PriceType.entries.firstOrNull { it.name.equals(json["price_type"] as String?, true) } ?: PriceType.UNSUPPORTED,
            (json["price"] as Map<*, *>?)?.let { ApiMoney2((it["amount"] as Number).toInt(), it["currency"] as String) },
            ProductAttribute.listFromJson(json["purchase_attributes"]), ProductAttribute.listFromJson(json["redemption_attributes"]),
        )
    }
}
