/*
 * Process-wide access to the analytics manager; instance must be assigned before any read, or the
 * read throws.
 */
package app.tracking

interface AnalyticsHolder {
    val analyticsManager: AnalyticsManager

    companion object {
        lateinit var instance: AnalyticsHolder
    }
}
