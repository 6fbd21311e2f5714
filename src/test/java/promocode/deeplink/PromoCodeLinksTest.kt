/*
 * Checks that PromoCodeLinks rejects links that differ from an accepted promo code link, intents
 * without data and URIs without a code.
 */
package promocode.deeplink

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PromoCodeLinksTest {

    private fun intent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun otherSchemesHostsPortsAndPathsAreFilteredOut() {
        // Each URL differs in one part: the http scheme, another host, port 8443, or a trailing
        // slash on the path.
        listOf(
            "http://app.example/promocodes?code=A",
            "https://other.example/promocodes?code=A",
            "https://app.example:8443/promocodes?code=A",
            "https://app.example/promocodes/?code=A",
        ).forEach { assertNull(it, PromoCodeLinks.findPromoCodeUri(intent(it), "app.example")) }
        assertNull(PromoCodeLinks.findPromoCodeUri(Intent(), "app.example"))
        assertNull(PromoCodeLinks.getPromoCode(Uri.parse("https://app.example/promocodes")))
    }
}
