package publictransport

import api.models.ItemDto
import kotlinx.datetime.Instant
import network.ServiceResult

/** The public transport departures at a station, read from its schedule URL, from a time on. */
interface PublicTransportService {
    suspend fun fetchSchedules(scheduleUrl: String, from: Instant): ServiceResult<List<ItemDto>>
}
