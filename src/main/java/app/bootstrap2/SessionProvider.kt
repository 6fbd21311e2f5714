package app.bootstrap2

interface SessionProvider {

    fun getSessionManager(): SessionManager

    companion object {
        /**
         * Must be assigned before first read, or it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: SessionProvider

        fun get(): SessionProvider = instance

        /** The app graph's builder calls it create(); it is the same provider as [get]. */
        fun create(): SessionProvider = instance
    }
}
