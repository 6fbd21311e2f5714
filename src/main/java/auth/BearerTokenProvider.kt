/*
 * Builds the Authorization header value as "Bearer " plus the repository's required access token.
 */
package auth

class BearerTokenProvider(private val repository: UserAuthRepository) : AuthHeaderProvider {
    override val authorizationHeader
        get() = "Bearer ${repository.requireAccessToken()}"
}
