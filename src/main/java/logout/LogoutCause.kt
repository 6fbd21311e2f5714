package logout

/** Why the user was signed out: the backend refused the token (HTTP 401) or the user asked. */
enum class LogoutCause { BACKEND, USER }
