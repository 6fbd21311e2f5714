package privacy

import app.support.SupportComponentDependencies

/**
 * The default user module of the feature components (privacy, support and account screens): the
 * user and app-settings services the app registered in [SupportComponentDependencies].
 */
object UserPrivacyModuleDefaults {

    fun provide(): SupportComponentDependencies = SupportComponentDependencies.get()

    fun module(): SupportComponentDependencies = provide()
}
