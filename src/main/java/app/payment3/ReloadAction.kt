package app.payment3

/**
 * Loads the user's payment methods again (implemented by RepositoryReloadAction).
 */
interface ReloadAction {
    operator fun invoke(): Any
}
