/*
 * Keeps two paged lists of ride bookings in memory, one for active rides and one shared by both
 * finished filters, each held as a BookingsState in a MutableStateFlow. loadBookings asks the
 * supplied loader for the page after the last one held and appends its bookings. resetFilter
 * empties a list and bumps its reset counter so that replies requested earlier are dropped.
 * Readers watch each list through a flow that emits only the bookings, once for each new state.
 */
package app.eldezo

import api.models.ApiRideFilterType
import app.network.status.NetworkStatus
import app.galvovo.RideBookingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import result.Result2

class RideBookingRepository : BookedRidesRepository {
  private val activeBookings = MutableStateFlow(BookingsState())
  /**
   * Built once, so every call to getActiveBookingsFlow returns this same instance over the shared
   * state.
   */
  private val activeBookingsFlow = ActiveBookingsFlow(activeBookings)

  private val finishedBookings = MutableStateFlow(BookingsState())
  private val finishedBookingsFlow = FinishedBookingsFlow(finishedBookings)

  // Resets of each list so far: a page asked for before a reset is told apart from one asked for after it.
  private var activeResets = 0
  private var finishedResets = 0

  override suspend fun loadBookings(
    loadFilter: ApiRideFilterType,
    loadPage: suspend (requestedPageIndex: Int, type: ApiRideFilterType) -> RideBookingSource.LoadResult,
  ): Result2<Unit, NetworkStatus> {

    when (loadFilter) {
      ApiRideFilterType.ACTIVE -> {
        // Once the last page is held, no request is made and the call reports success.
        if (activeBookings.value.isLastPage) return Result2.Success(Unit)
        // Read before the suspending load, so a reset made while the load runs can be noticed
        // afterwards.
        val resets = activeResets

        // Asks for the held page plus one: with page 2 held, page 3 is requested, and only a reply
        // for page 3 is kept.
        when (val result = loadPage(activeBookings.value.page + 1, loadFilter)) {
          is RideBookingSource.LoadResult.Failure -> return result.userMessage?.let { message ->
            NetworkStatus.FACTORY.fromUserMessage(message)
          } ?: NetworkStatus.FACTORY.genericFailure()

          is RideBookingSource.LoadResult.Success -> {
            // The new page is appended to what is already held, not merged. Only a reset clears
            // earlier pages; a page asked for before a reset is dropped.
            if (resets != activeResets || result.page != activeBookings.value.page + 1) return Result2.Success(Unit)
            activeBookings.value = BookingsState(
              page = result.page,
              isLastPage = result.isLastPage,
              galvoVo = activeBookings.value.galvoVo + result.galvoVo,
            )
          }
        }
      }
      // Both finished filters read and write the same list, so loading with one appends to pages
      // fetched with the other.
      ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR,
      ApiRideFilterType.FINISHED_OR_CAUSED_FEE,
      -> {
        if (finishedBookings.value.isLastPage) return Result2.Success(Unit)
        val resets = finishedResets

        when (val result = loadPage(finishedBookings.value.page + 1, loadFilter)) {
          is RideBookingSource.LoadResult.Failure -> return result.userMessage?.let { message ->
            NetworkStatus.FACTORY.fromUserMessage(message)
          } ?: NetworkStatus.FACTORY.genericFailure()

          is RideBookingSource.LoadResult.Success -> {
            if (resets != finishedResets || result.page != finishedBookings.value.page + 1) return Result2.Success(Unit)
            finishedBookings.value = BookingsState(
              page = result.page,
              isLastPage = result.isLastPage,
              galvoVo = finishedBookings.value.galvoVo + result.galvoVo,
            )
          }
        }
      }
      // Throws IllegalStateException, since this filter has no list here; resetFilter throws the
      // same way.
      ApiRideFilterType.PAYMENT_FAILED -> error("Failed Payments cannot be loaded this way yet.")
    }

    // Reached only after a page was appended, because failures and dropped replies return earlier.
    return Result2.Success(Unit)
  }

  override fun resetFilter(apiRideFilterType: ApiRideFilterType) {
    when (apiRideFilterType) {
      // The counter is raised before the list is cleared, so a load already in flight sees the
      // change and discards its page.
      ApiRideFilterType.ACTIVE -> { activeResets++; activeBookings.value = BookingsState() }
      ApiRideFilterType.FINISHED_OR_CAUSED_FEE,
      ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR,
      -> { finishedResets++; finishedBookings.value = BookingsState() }

      ApiRideFilterType.PAYMENT_FAILED -> error("Failed Payments cannot be loaded this way yet.")
    }
  }

  override fun getActiveBookingsFlow(): Flow<List<RideBooking>> = activeBookingsFlow
  override fun getFinishedBookingsFlow(): Flow<List<RideBooking>> = finishedBookingsFlow

  class ActiveBookingsFlow(
    private val activeBookings: MutableStateFlow<BookingsState>,
  ) : Flow<List<RideBooking>> {
    /**
     * A StateFlow hands each new collector the current state first and then each later one, and
     * every state is unwrapped to its bookings list. Collecting never ends on its own, since a
     * StateFlow does not complete.
     */
    override suspend fun collect(collector: FlowCollector<List<RideBooking>>) {
      activeBookings.collect(object : FlowCollector<BookingsState> {
        override suspend fun emit(value: BookingsState) {
          collector.emit(value.galvoVo)
        }
      })
    }
  }

  class FinishedBookingsFlow(
    private val finishedBookings: MutableStateFlow<BookingsState>,
  ) : Flow<List<RideBooking>> {
    override suspend fun collect(collector: FlowCollector<List<RideBooking>>) {
      finishedBookings.collect(object : FlowCollector<BookingsState> {
        override suspend fun emit(value: BookingsState) {
          collector.emit(value.galvoVo)
        }
      })
    }
  }
}
