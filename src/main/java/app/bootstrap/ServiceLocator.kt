/*
 * Global holder for the bootstrap action. Reading instance before it is assigned throws.
 */
package app.bootstrap

interface ServiceLocator {

    val bootstrapper: SuspendAction

    companion object {
        lateinit var instance: ServiceLocator
    }
}
