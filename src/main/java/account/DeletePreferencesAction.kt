package account

/** Erases what the app keeps for the signed-in user on the device. */
fun interface DeletePreferencesAction {
    operator fun invoke()
}
