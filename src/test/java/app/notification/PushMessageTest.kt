/*
 * Hands encrypted pushes to the running app's messaging service and checks which notification
 * texts appear. A push is built with AES-GCM under the signed-in user's backend secret, with the
 * body, IV and tag sent as separate base64 fields. The checks cover one push, sixty long ones
 * received together, and a push whose user the backend has no secret for.
 */
package app.notification

import purchases.pointAppAt
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import auth.UserAuth
import auth.UserAuthComponent
import com.dormeria.lib.fcm.service.FcmMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class PushMessageTest : StartedAppTest() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A 12-byte IV is used for GCM.
     */
    private val iv = ByteArray(12) { (it * 3).toByte() }
    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    /** Points the running app at the backend stand-in and signs [phone] in with [token] (one the backend issued, or not). */
    private fun signIn(phone: String, token: String) {
        pointAppAt(backend)
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(token, phone))
    }

    /** [text] encrypted as the backend sends it to the user of [phone], with the user's secret (and [iv]). */
    private fun encryptedMessage(text: String, phone: String, iv: ByteArray = this.iv): RemoteMessage {
        // The backend keeps each user's key as base64; decoding gives the raw AES key.
        val key = Base64.getDecoder().decode(backend.secret(phone))
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        // With a 128-bit tag, doFinal returns the ciphertext followed by the 16-byte tag, so the
        // last 16 bytes are split off as the tag.
        val out = cipher.doFinal(text.toByteArray())
        return RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("encrypted_body", b64(out.copyOfRange(0, out.size - 16)))
            .addData("encrypted_body_iv", b64(iv))
            .addData("encrypted_body_tag", b64(out.copyOfRange(out.size - 16, out.size)))
            .build()
    }

    /** Hands [message] to the running app's messaging service, as the platform does, and returns the texts it showed. */
    private fun receive(message: RemoteMessage): List<String> {
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(message)
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Waits up to 50 × 50 ms for a first notification, then 100 ms more so late ones are
        // counted too.
        repeat(50) { if (manager.allNotifications.isEmpty()) Thread.sleep(50) }
        Thread.sleep(100)
        // Each shown text is read from the notification's android.text extra.
        return manager.allNotifications.map { it.extras.getCharSequence("android.text").toString() }
    }

    @Test
    fun signedInUsersPushIsDecryptedAndShown() {
        // The token is one the backend issued, so it can hand out this user's secret.
        signIn(PHONE, backend.issueToken(PHONE))
        assertEquals(listOf("Your driver is waiting"), receive(encryptedMessage("Your driver is waiting", PHONE)))
        // Long messages that arrive together (the device back online) are each shown.
        val titles = (1..60).map { "Message $it" }
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        // Each message gets its own IV with a factor of n + 5, never 3. No two pushes under the
        // same key share an IV, including the first one.
        titles.forEachIndexed { n, title ->
            service.onMessageReceived(encryptedMessage("$title: " + "your ride is on its way. ".repeat(200), PHONE, ByteArray(12) { (it * (n + 5)).toByte() }))
        }
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Waits for all 61 notifications: the 60 new ones and the first push's.
        repeat(100) { if (manager.allNotifications.size < 61) Thread.sleep(50) }
        // Only the text before the first colon is compared, as a set, so the order and the long
        // bodies don't matter.
        assertEquals(titles.toSet() + "Your driver is waiting", manager.allNotifications.map { it.extras.getCharSequence("android.text").toString().substringBefore(':') }.toSet())
    }

    @Test
    fun pushIsDroppedWhenTheBackendGivesNoSecret() {
        // A token the backend never issued gets no secret, so the push cannot be decrypted and
        // nothing is shown.
        signIn(PHONE, "token-the-backend-never-issued")
        assertEquals(emptyList<String>(), receive(encryptedMessage("hidden", PHONE)))
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
