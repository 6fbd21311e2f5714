package app.environment

/**
 * Provides the environment (backend and build setup) the app runs against to the components that
 * take it as a dependency.
 */
interface EnvironmentProvider {

    companion object {
        /**
         * Must be assigned before the first read, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: EnvironmentProvider

        fun get(): EnvironmentProvider = instance

        /** Component builders call it create(); it hands out the same assigned instance. */
        fun create(): EnvironmentProvider = instance
    }
}
