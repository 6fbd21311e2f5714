package network

import api.models.ApiStationsRequest
import api.models.RideDetailsResponse

/** The stations of a product whose name matches a query, within the request's bounds. */
interface StationsApi {
    suspend fun fetchStations(apiStationsRequest: ApiStationsRequest): ServiceResult<List<RideDetailsResponse>>
}
