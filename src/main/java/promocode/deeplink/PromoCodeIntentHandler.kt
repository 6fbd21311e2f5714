/*
 * Turns an intent that carries a matching promo code link into a Discounts destination, and
 * returns null for any other intent.
 */
package promocode.deeplink

import android.content.Intent
import app.destination.Destination
import app.destination.Discounts
import di.DeepLinkHandler

class PromoCodeIntentHandler(
    private val host: String,
) : DeepLinkHandler {

    override suspend fun handle(
        intent: Intent,
    ): Destination? {
        val uri = PromoCodeLinks.findPromoCodeUri(intent, host = host) ?: return null
        // A matching link without a code parameter still yields Discounts, with promoCode null.
        val promoCode = PromoCodeLinks.getPromoCode(uri)
        return Discounts(promoCode = promoCode)
    }
}
