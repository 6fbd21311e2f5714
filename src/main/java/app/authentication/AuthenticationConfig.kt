package app.authentication

/** How the phone-number authentication is used. */
class AuthenticationConfig {
    /** Signing a new user in, or changing the signed-in user's phone number. */
    enum class AuthenticationUsage { REGISTRATION, PHONENUMBER_UPDATE }
}
