package startup

interface StartupComponent {

    /** Run on every resume of the main activity, so it must tolerate repeated calls. */
    fun initializer(): () -> Unit

    companion object {
        /**
         * Must be assigned (by the Application) before the first read, or it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: StartupComponent

        fun get(): StartupComponent = instance
    }
}
