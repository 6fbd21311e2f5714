package app.places3

/** Station suggestions for typed text (implemented by StationSearchRepository). */
interface StationsSource {
    suspend fun loadStations(query: String): Result

    sealed class Result {
        data class Success(val stations: List<Station>) : Result()
        data object ConnectivityFailure : Result()
        data object Error : Result()
    }
}

/** A suggested station. */
data class Station(val station: api.product.mapping.Station)
