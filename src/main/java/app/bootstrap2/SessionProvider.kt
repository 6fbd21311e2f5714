package app.bootstrap2

interface SessionProvider {

    fun getSessionManager(): SessionManager

    companion object {
        /**
         * Must be assigned before first read, or it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: SessionProvider

        fun get(): SessionProvider = instance
    }
}
