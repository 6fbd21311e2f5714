package marketingfirebase

/** The source of the push token the marketing tool sends its messages to: Firebase messaging. */
interface FirebaseTokenSource

object FirebaseTokenSourceFactory {
    fun create(): FirebaseTokenSource = object : FirebaseTokenSource {}
}
