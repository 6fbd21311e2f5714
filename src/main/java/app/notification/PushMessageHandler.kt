/*
 * Turns an incoming push message into a local notification whose text is decrypted on the device.
 * onMessage passes a fixed series of gates: notifications allowed for the app, the fallback
 * channel not switched off, a signed-in user, a key obtained for that user's id, and three
 * encrypted fields in the message data. The first gate that fails ends the call with no
 * notification and at most a log line. Only after decryption does it make sure the fallback
 * channel exists and then post the text through it. Every helper repeats the same channel id
 * string, so all copies must stay equal.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.logging.LogLevel
import app.logging.Logger
import app.messaging.MessagingHandler
import app.remote.RemoteDataSource
import auth.UserAuthRepository
import com.google.firebase.messaging.R as MessagingR
import com.google.firebase.messaging.RemoteMessage
import crypto.DecrypterAction
import kotlin.random.Random
import com.dormeria.passenger.R

class PushMessageHandler(
    private val context: Context,
    private val decrypterAction: DecrypterAction,
    private val authenticator: RemoteDataSource,
    private val userAuthRepo: UserAuthRepository
) : MessagingHandler {

    /**
     * Creates the channel only on first use; a channel that already exists is returned from early
     * and left untouched, so any importance the user set on it is kept.
     */
    private fun createFallbackChannelIfMissing(manager: NotificationManagerCompat) {
        if (manager.getNotificationChannel("fcm_fallback_notification_channel") != null) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(manager, "NotificationChannel with id fcm_fallback_notification_channel exists already...")
            }
            return
        }
        if (Logger.isLoggable(LogLevel.DEBUG)) {
            Logger.debug(manager, "NotificationChannel with id fcm_fallback_notification_channel doesn't exist. Create it now...")
        }
        val channelName = context.getString(MessagingR.string.fcm_fallback_notification_channel_label)
        manager.createNotificationChannel(
            NotificationChannel("fcm_fallback_notification_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    private fun isFallbackChannelEnabled(manager: NotificationManagerCompat): Boolean {
        // A missing channel counts as enabled because onMessage creates it just before posting;
        // only a channel whose importance is none blocks delivery.
        val channel = manager.getNotificationChannel("fcm_fallback_notification_channel") ?: return true
        return channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
    }

    private fun showNotification(manager: NotificationManagerCompat, text: String) {
        val notification = NotificationCompat.Builder(context, "fcm_fallback_notification_channel")
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSmallIcon(R.drawable.notificationSmallIcon)
            .setContentText(text)
            .setAutoCancel(true)
            .setColor(context.getColor(R.color.notificationColor))
            .build()
        // A fresh random id on each call makes every push its own notification instead of
        // replacing one posted earlier under the same id.
        manager.notify(Random.nextInt(), notification)
    }

    override suspend fun onMessage(message: RemoteMessage) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Notifications are disabled and/or we don't have permission to send notifications")
            }
            return
        }
        if (!isFallbackChannelEnabled(manager)) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Global notifications are enabled, but channel is disabled")
            }
            return
        }

        val userAuth = userAuthRepo.userAuth
        if (userAuth == null) {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(this, "User ID is not available, cannot process notification.", null)
            }
            return
        }
        // The result is cast to a nullable String and used as the decryption key; a null result
        // stops processing.
        val key = authenticator.saveItem(userAuth.userId) as String?
        if (key == null) {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(userAuth, "Encryption key is not available, cannot process notification.", null)
            }
            return
        }

        // A message that lacks the body, its IV or its tag is dropped silently, with no log entry.
        val encryptedBody = message.data["encrypted_body"] ?: return
        val encryptedBodyIv = message.data["encrypted_body_iv"] ?: return
        val encryptedBodyTag = message.data["encrypted_body_tag"] ?: return
        // The arguments go in the order IV, tag, key, then ciphertext, and must match the order
        // that DecrypterAction expects.
        val decrypted = decrypterAction(encryptedBodyIv, encryptedBodyTag, key, encryptedBody)
        // The channel is created only once a message has actually been decrypted, right before the
        // builder refers to it by id.
        createFallbackChannelIfMissing(manager)
        showNotification(manager, decrypted)
    }
}
