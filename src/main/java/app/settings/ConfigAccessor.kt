/*
 * Forwards three reads from an AppSettings: its endpoint, the locale inside featureFlags, and
 * supportedLocales.
 */
package app.settings

import java.util.Locale

/**
 * Accesses app configuration
 */
class ConfigAccessor(
    private val config: AppSettings
) {
    fun getRemoteConfig(): ApiEndpoint = config.apiEndpoint
    fun getLocale(): Locale = config.featureFlags.locale
    fun getFeatureFlags(): Set<Locale> = config.supportedLocales
}
