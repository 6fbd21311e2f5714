/*
 * Drives a DeepLinkProcessor with one promo code handler for host "app.example", a session whose
 * calls both fail, and an unconfined dispatcher. One test shows that the same intent yields a
 * Discounts destination once and null afterwards. The other shows that an intent launched from
 * history, or a link no handler knows, yields null and gets no "deep-link-processed" extra.
 */
package di

import android.content.Intent
import android.net.Uri
import app.bootstrap2.SessionManager
import app.destination.Discounts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import promocode.deeplink.PromoCodeIntentHandler
import result.Result2

@RunWith(RobolectricTestRunner::class)
class DeepLinkProcessorTest {

    /**
     * Every session call reports a generic failure.
     */
    private val session = object : SessionManager {
        override suspend fun fetchBootstrap() = SessionManager.BootstrapResult.Failure.Generic
        override suspend fun refreshSession() = Result2.Failure(SessionManager.FetchError.Generic)
    }
    private val processor = DeepLinkProcessor(setOf(PromoCodeIntentHandler("app.example")), session, Dispatchers.Unconfined)

    private fun intent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun linkIsResolvedOnceThenSkipped() = runBlocking {
        val intent = intent("https://app.example/promocodes?code=A")
        assertEquals(Discounts("A"), processor.handle(intent))
        // The same Intent object is passed again, after the first call marked it, so nothing is
        // resolved.
        assertNull(processor.handle(intent))
    }

    @Test
    fun intentsFromHistoryAndUnknownLinksGiveNothingAndStayUnmarked() = runBlocking {
        // Same promo link as in the first test, but flagged as relaunched from history.
        val fromHistory = intent("https://app.example/promocodes?code=A").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
        val unknown = intent("https://app.example/other")
        assertNull(processor.handle(fromHistory))
        assertNull(processor.handle(unknown))
        assertFalse(fromHistory.hasExtra("deep-link-processed") || unknown.hasExtra("deep-link-processed"))
    }
}
