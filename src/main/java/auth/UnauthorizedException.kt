package auth

import java.io.IOException

/**
 * Thrown when an API call that requires authorization is attempted while the
 * user is not logged in.
 */
class UnauthorizedException(message: String) : IOException(message)
