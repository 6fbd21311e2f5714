package auth

import preferences.Preference

/**
 * One-time migration of user auth data from the common persistence
 * to the user auth persistence.
 *
 * Runs once (guarded by [migratedPersistence]). Reads from common, writes to
 * feature, then clears common.
 */
class UserAuthMigration(
    private val migratedPersistence: Preference<Boolean>,
    private val commonAccessTokenPersistence: Preference<String?>,
    private val commonUserIdPersistence: Preference<String?>,
    private val userAuthAccessTokenPersistence: Preference<String?>,
    private val userAuthUserIdPersistence: Preference<String?>,
) {
    fun migrate() {
        // The flag is set only after both writes, so an interrupted migration reruns next time.
        if (migratedPersistence.value == true) {
            return
        }

        val commonAuthPersistence = SharedPreferencesAuthPersistence(
            commonAccessTokenPersistence,
            commonUserIdPersistence,
        )
        val featureAuthPersistence = SharedPreferencesAuthPersistence(
            userAuthAccessTokenPersistence,
            userAuthUserIdPersistence,
        )

        // May be null when nothing was stored or the old store was already cleared; the feature
        // store is then left as it is.
        val existingAuth = commonAuthPersistence.loadUserAuth()

        // Writes to the new store before clearing the old one, so a crash between steps loses no
        // auth.
        if (existingAuth != null) {
            featureAuthPersistence.saveUserAuth(existingAuth)
        }
        commonAuthPersistence.saveUserAuth(null)
        migratedPersistence.value = true
    }
}
