package app.transit.schedule

import app.bootstrap.SuspendAction
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.coroutines.flow.Flow
import result.Result2
import result.flatMap
import result.zip

/** The drop-off time of a ride, formatted, each time the ride changes. */
interface RideObservationRepository {
    suspend fun observeRide(rideId: String): Flow<Result2<String, NetworkStatus>>
}

/** The public transport departures at a station after a ride's drop-off. */
interface StationScheduleRepository {
    suspend fun getSchedules(rideId: String, stationId: String): Result2<StationSchedules, NetworkStatus>
}

/** The bootstrap's products, as [app.bootstrap.BootstrapLoader] gives them. */
@Suppress("UNCHECKED_CAST")
internal suspend fun SuspendAction.loadProducts() = load() as Result2<List<ApiProduct>, NetworkStatus>

/** Runs [transform] on this value and the [other] one once both succeeded; else the first failure. */
internal inline fun <A, B, R, E> Result2<A, E>.flatMapMapping(other: Result2<B, E>, transform: (A, B) -> Result2<R, E>): Result2<R, E> =
    zip(other) { a, b -> a to b }.flatMap { (a, b) -> transform(a, b) }
