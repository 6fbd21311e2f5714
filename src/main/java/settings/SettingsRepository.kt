package settings

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The user's settings: whether contacts and settings can be edited, and whether the user asked for
 * the permission the drawer offers.
 */
class SettingsRepository {
    val settingsAvailable = MutableStateFlow(true)
    val permissionRequested = MutableStateFlow(false)

    fun requestPermission() {
        permissionRequested.value = true
    }

    companion object {
        private val instance by lazy { SettingsRepository() }
        fun get(): SettingsRepository = instance
    }
}
