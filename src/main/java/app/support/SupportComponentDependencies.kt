package app.support

import network.AppSettings
import network.UserService

/**
 * The services that support components read: the user (profile) and the app settings (client info).
 */
interface SupportComponentDependencies {

  val userService: UserService

  val appSettings: AppSettings

  companion object {

    /**
     * Read by ContactSelvaTecSupportViewModelFactory; reading it before assignment throws.
     */
    lateinit var instance: SupportComponentDependencies

    fun get(): SupportComponentDependencies = instance
  }
}
