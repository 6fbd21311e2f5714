package notifications

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import java.time.LocalDate

/** The app's system notifications: whether the user allows them, and whether one was shown today. */
class AppNotificationManager(
    private val context: Context,
    private val preferences: SharedPreferences,
) {
    fun isEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun hasShownToday(): Boolean = preferences.getString(LAST_SHOWN_DAY, null) == LocalDate.now().toString()

    companion object {
        /** The day (ISO date) a notification was last shown. */
        const val LAST_SHOWN_DAY = "notification_last_shown_day"
    }
}
