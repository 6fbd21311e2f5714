/*
 * Stores a UserAuth as two nullable string preferences, access token and user id, and rebuilds it
 * only from a complete pair.
 */
package auth

import preferences.Preference

internal class SharedPreferencesAuthPersistence(
    private val accessTokenPersistence: Preference<String?>,
    private val userIdPersistence: Preference<String?>
) : UserAuthPersistence {
    override fun loadUserAuth(): UserAuth? {
        val accessToken = accessTokenPersistence.value
        val userId = userIdPersistence.value

        // A partial pair, such as a token without a user id, is reported as no auth.
        return if (accessToken != null && userId != null) {
            UserAuth(accessToken, userId)
        } else {
            null
        }
    }

    override fun saveUserAuth(userAuth: UserAuth?) {
        // Saving null clears both values, which loadUserAuth then reads as null.
        accessTokenPersistence.value = userAuth?.accessToken
        userIdPersistence.value = userAuth?.userId
    }
}
