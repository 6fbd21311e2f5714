/*
 * Access token and user id, saved and loaded as one value.
 */
package auth

data class UserAuth(
    val accessToken: String,
    val userId: String,
)
