/*
 * Recognizes promo code deep links in an intent and reads the code query parameter from them.
 */
package promocode.deeplink

import android.content.Intent
import android.net.Uri

object PromoCodeLinks {

    fun getPromoCode(uri: Uri): String? = getPromoCodeParam(uri)

    fun findPromoCodeUri(intent: Intent, host: String): Uri? = findPromoDeepUri(intent, host)

    private fun getPromoCodeParam(uri: Uri): String? = uri.getQueryParameter("code")

    // matches https://<app-host>/promocodes
    private fun findPromoDeepUri(intent: Intent, host: String): Uri? {
        // All three checks are exact matches. An http link, another host or port, or a path such
        // as /promocodes/ is rejected and gives null.
        return intent.data?.takeIf { data ->
            data.scheme == "https" &&
                data.authority == host &&
                data.path == "/promocodes"
        }
    }
}
