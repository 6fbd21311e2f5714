package app.fragment

/** A screen that handles the back button itself. */
interface BackPressHandler {
    /** Returns true when the press was handled and the host must not go back. */
    fun onBackPressed(): Boolean
}
