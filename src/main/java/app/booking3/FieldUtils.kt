package app.booking3

/** Creates a series of rides (an EldeZo) from a product's base ride and extra dates. */
interface FieldUtils {
    suspend fun fetchEldeZo(productId: String, dates: List<Any>): EditAction

    sealed interface EditAction {
        /** The backend created the series; [data] is the series it returned. */
        data class Loaded(val data: Any) : EditAction

        /** Creating the series failed; nothing to show. */
        data object Ignored : EditAction
    }
}
