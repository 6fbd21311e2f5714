package privacy

/**
 * Network dependency of the privacy, registration and support components (the user's privacy
 * settings on the backend).
 */
interface PrivacyNetworkModule {

    companion object {
        /**
         * Must be assigned before the first read, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: PrivacyNetworkModule

        fun get(): PrivacyNetworkModule = instance
    }
}
