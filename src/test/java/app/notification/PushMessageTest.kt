package app.notification

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.messaging.MessagingComponent
import app.messaging.MessagingHandler
import app.remote.RemoteDataSource
import auth.UserAuth
import auth.UserAuthComponent
import com.dormeria.lib.fcm.service.FcmMessagingService
import com.google.firebase.messaging.RemoteMessage
import crypto.Base64DecoderFactory
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    init {
        AndroidKeyStoreStandIn.install()
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val key = ByteArray(16) { it.toByte() }
    private val iv = ByteArray(12) { (it * 3).toByte() }
    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    /** The user's push key, as the remote store hands it out by user id. */
    private fun keys(vararg byUser: Pair<String, String>) = object : RemoteDataSource {
        override suspend fun saveItem(body: String): Any? = byUser.toMap()[body]
        override suspend fun loadItem(id: String): Any? = null
    }

    private fun encryptedMessage(text: String): RemoteMessage {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        val out = cipher.doFinal(text.toByteArray())
        return RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("encrypted_body", b64(out.copyOfRange(0, out.size - 16)))
            .addData("encrypted_body_iv", b64(iv))
            .addData("encrypted_body_tag", b64(out.copyOfRange(out.size - 16, out.size)))
            .build()
    }

    /** Hands [message] to the started messaging service and returns the texts it showed. */
    private fun receive(message: RemoteMessage, remote: RemoteDataSource): List<String> {
        val handler = PushMessageHandler(context, Base64DecoderFactory().createDecryptor(), remote,
            UserAuthComponent.instance.userAuthRepository)
        MessagingComponent.instance = object : MessagingComponent {
            override val messagingHandlers = setOf<MessagingHandler>(handler)
        }
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(message)
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        repeat(50) { if (manager.allNotifications.isEmpty()) Thread.sleep(50) }
        Thread.sleep(100)
        return manager.allNotifications.map { it.extras.getCharSequence("android.text").toString() }
    }

    @Test
    fun signedInUsersPushIsDecryptedAndShown() {
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth("token", "user-1"))
        val shown = receive(encryptedMessage("Your driver is waiting"), keys("user-1" to b64(key)))
        assertEquals(listOf("Your driver is waiting"), shown)
    }

    @Test
    fun pushIsDroppedWithoutTheUsersKey() {
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth("token", "user-2"))
        assertEquals(emptyList<String>(), receive(encryptedMessage("hidden"), keys("user-1" to b64(key))))
    }
}
