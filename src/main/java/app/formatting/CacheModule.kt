package app.formatting

/**
 * Dependency of the page and ride-status components that supplies the address formatting they
 * share.
 */
interface CacheModule {

    val addressFormatter: AddressFormatter get() = AddressFormatterModule().createSecondaryFormatter()

    companion object {
        /**
         * Must be assigned before the first read, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: CacheModule

        fun get(): CacheModule = instance
    }
}
