package app.payment3

/**
 * Fetches one of the user's stored payment methods by its id (implemented by RepositoryFetchAction).
 */
interface FetchAction {
    suspend fun fetch(key: String): Any?
}
