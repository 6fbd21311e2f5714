package app.ride2

import api.models.Document

sealed class Fare {
    /**
     * @property price Price in unit defined by [priceType] of the price.
     */
    data class Charge(
        val price: Int,
        val priceType: Document.PriceType,
        val currency: String,
    ) : Fare()

    /**
     * NoCharge carries no price, priceType or currency, unlike Charge.
     */
    data object NoCharge : Fare()
}
