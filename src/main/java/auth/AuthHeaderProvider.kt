package auth

/** The value of the Authorization header of API calls. */
interface AuthHeaderProvider {
    val authorizationHeader: String
}
