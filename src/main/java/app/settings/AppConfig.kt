package app.settings

import java.util.Locale

interface AppConfig {
    fun getRemoteConfig(): ApiEndpoint
    fun getLocale(): Locale
    fun getEnabledFeatures(): Set<String>

    companion object {
        // Must be assigned before the first read, or lateinit throws.
        lateinit var instance: AppConfig
    }

    /** The config as the SelvaTec view model factories ask for it. */
    object module {
        fun provide(): AppConfig = instance
    }
}
