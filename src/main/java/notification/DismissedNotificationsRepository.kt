package notification

import android.content.SharedPreferences

/** The ids of the notifications the user dismissed, kept in [preferences] across app starts. */
class DismissedNotificationsRepository(private val preferences: SharedPreferences) {

    fun dismissedIds(): Set<String> = preferences.getStringSet(DISMISSED_IDS, null).orEmpty()

    fun save(notificationId: String) {
        preferences.edit().putStringSet(DISMISSED_IDS, dismissedIds() + notificationId).apply()
    }

    private companion object {
        const val DISMISSED_IDS = "dismissed_notification_ids"
    }
}
