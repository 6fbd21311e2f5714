package eldezo.firebase

/**
 * A provider interface that holds and provides access to the [EldeZoRepository].
 */

interface EldeZoRepositoryProvider {

    /**
     * Retrieves the current instance of [EldeZoRepository].
     *
     * @return The initialized [EldeZoRepository].
     */
    val repository: EldeZoRepository

    /**
     * Must be assigned before first read; reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        /**
         * The application's global [EldeZoRepositoryProvider].
         */
        lateinit var instance: EldeZoRepositoryProvider
    }
}
