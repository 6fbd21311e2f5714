/*
 * Strings for Sentry tags and options; packageName is fixed rather than passed in.
 */
package app.crashreport

data class SentryMetaData(
    val wlAppIdTag: String,
    val versionTag: String,
    val environmentTag: String
) {
    val packageName = "com.example.passenger"
}
