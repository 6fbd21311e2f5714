package app.support

import app.api.ApiService
import network.AppSettings
import network.UserService

/**
 * The services that support components read: the user (profile), the app settings (client info) and the [ApiService].
 */
interface SupportComponentDependencies {

  val userService: UserService

  val appSettings: AppSettings

  val apiService: ApiService

  companion object {

    /**
     * Read by ContactSelvaTecSupportViewModelFactory; reading it before assignment throws.
     */
    lateinit var instance: SupportComponentDependencies

    fun get(): SupportComponentDependencies = instance
  }
}
