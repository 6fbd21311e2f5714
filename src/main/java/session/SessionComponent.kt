package session

/** The session of the signed-in user as the main activity sees it. */
interface SessionComponent {

    /** Called from the main activity's onStart. */
    fun interface Hook {
        fun onStart()
    }

    fun hook(): Hook

    fun getSessionModel(): SessionModel

    companion object {
        /**
         * Must be assigned (by the Application) before the first read, or it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SessionComponent

        fun get(): SessionComponent = instance
    }
}
