package app.support

/**
 * What the support, privacy and ride-status components take from the app graph.
 */
interface SupportComponentDependencies {

    companion object {
        /**
         * Must be assigned before the first read, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SupportComponentDependencies

        fun get(): SupportComponentDependencies = instance
    }
}
