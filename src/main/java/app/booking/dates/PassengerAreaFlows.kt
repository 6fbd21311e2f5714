/*
 * Turns the knot's stream of RideState into two map feeds: a list of areas for markers and a
 * single area for the camera. Each feed runs a selecting Flow, which maps every state to raw
 * PassengerApiArea values through the private extract functions. Repeats are then dropped by
 * comparing area ids, and a mapping Flow converts each area with VehicleMapper, loading polygons
 * from the injected AreaSource. The nested collectors call back into the outer instance, and
 * nothing runs until a caller collects.
 */
package app.booking.dates

import de.halfbit.knot3.CompositeKnot
import app.booking3.AreaSource
import app.booking3.Polygon
import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import com.dormeria.lib.api.v1.models.ApiArea
import com.dormeria.lib.api.v1.models.PassengerApiArea
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy

class PassengerAreaFlows(
    knot: CompositeKnot<RideState>,
    private val serviceAreaCreator: AreaSource
) : MapScreen {

    /**
     * Declared without an initializer and assigned once in the init block, after areaFlow's
     * initializer has run.
     */
    private val areasFlow: Flow<List<AreaToShow>>

    /**
     * Chooses the marker areas for a state. For example, a FinishedStep with three products gives
     * their three drtArea values in product order. A draft step gives only the selected product's
     * drtArea, and departure or arrival gives the step's own passengerArea. Starting or any other
     * step gives an empty list, so markers are cleared.
     */
    private fun extractAreas(state: RideState): List<PassengerApiArea> = when (state) {
        is RideState.Starting -> emptyList()
        is RideState.Ready -> {
            when (val step = state.step) {
                is PassengerAreaStatus.FinishedStep -> {
                    val products = step.products
                    products.map { it.drtArea }
                }
                is PassengerAreaStatus.ScheduledRideDraft, is PassengerAreaStatus.TimedRideDraft -> {
                    listOf(state.product.drtArea)
                }
                is PassengerAreaStatus.DepartureStep -> {
                    val passengerArea = step.passengerArea
                    listOf(passengerArea)
                }
                is PassengerAreaStatus.ArrivalStep -> {
                    val passengerArea = step.passengerArea
                    listOf(passengerArea)
                }
                else -> emptyList()
            }
        }
    }

    /**
     * The camera follows the selected product's intermodalArea only during the draft, departure
     * and arrival steps. Every other case yields null, which passes through as a null camera area.
     */
    private fun extractPassengerArea(state: RideState): PassengerApiArea? = when (state) {
        is RideState.Starting -> null
        is RideState.Ready -> {
            when (state.step) {
                is PassengerAreaStatus.ScheduledRideDraft, is PassengerAreaStatus.TimedRideDraft,
                is PassengerAreaStatus.DepartureStep, is PassengerAreaStatus.ArrivalStep ->
                    state.product.intermodalArea
                else -> null
            }
        }
    }

    // Only re-emit when the underlying area changes
    private val areaFlow: Flow<AreaToShow?> = MappedAreaFlow(
        SelectedAreaFlow(knot.state.asFlow(), this).distinctUntilChangedBy { it?.id }, this
    )

    override fun getCameraState(): Flow<AreaToShow?> = areaFlow

    override fun getMarkers(): Flow<List<AreaToShow>> = areasFlow

    /**
     * Passing this during construction is harmless here, because the flows call back into it only
     * when collected.
     */
    init {
        // Only re-emit when the underlying areas change
        areasFlow = MappedAreasFlow(
            SelectedAreasFlow(knot.state.asFlow(), this).distinctUntilChangedBy { list -> list.map { it.id } }, this
        )
    }

    companion object {

        /**
         * These give the nested collectors access to the private extract functions of the given
         * instance.
         */
        private fun selectAreas(flows: PassengerAreaFlows, state: RideState): List<PassengerApiArea> {
            return flows.extractAreas(state)
        }

        private fun selectArea(flows: PassengerAreaFlows, state: RideState): PassengerApiArea? {
            return flows.extractPassengerArea(state)
        }
    }

    /**
     * Selection runs again on every upstream state, even when the areas are the same. The caller's
     * distinctUntilChangedBy compares id lists and drops such repeats, and since order counts, [a,
     * b] followed by [b, a] still emits.
     */
    class SelectedAreasFlow(
        private val upstream: Flow<RideState>,
        private val passengerAreas: PassengerAreaFlows
    ) : Flow<List<PassengerApiArea>> {
        override suspend fun collect(collector: FlowCollector<List<PassengerApiArea>>) {
            upstream.collect(SelectedAreasCollector(collector, passengerAreas))
        }

        private class SelectedAreasCollector(
            private val collector: FlowCollector<List<PassengerApiArea>>,
            private val passengerAreas: PassengerAreaFlows
        ) : FlowCollector<RideState> {
            override suspend fun emit(value: RideState) {
                collector.emit(selectAreas(passengerAreas, value))
            }
        }
    }

    /**
     * Because a null area has a null id, consecutive null selections collapse into a single
     * emission downstream.
     */
    class SelectedAreaFlow(
        private val upstream: Flow<RideState>,
        private val passengerAreas: PassengerAreaFlows
    ) : Flow<PassengerApiArea?> {
        override suspend fun collect(collector: FlowCollector<PassengerApiArea?>) {
            upstream.collect(SelectedAreaCollector(collector, passengerAreas))
        }

        private class SelectedAreaCollector(
            private val collector: FlowCollector<PassengerApiArea?>,
            private val passengerAreas: PassengerAreaFlows
        ) : FlowCollector<RideState> {
            override suspend fun emit(value: RideState) {
                collector.emit(selectArea(passengerAreas, value))
            }
        }
    }

    private class MappedAreaFlow(
        private val upstream: Flow<PassengerApiArea?>,
        private val passengerAreas: PassengerAreaFlows
    ) : Flow<AreaToShow?> {
        override suspend fun collect(collector: FlowCollector<AreaToShow?>) {
            upstream.collect(MappedAreaCollector(collector, passengerAreas))
        }

        private class MappedAreaCollector(
            private val collector: FlowCollector<AreaToShow?>,
            private val passengerAreas: PassengerAreaFlows
        ) : FlowCollector<PassengerApiArea?> {
            override suspend fun emit(value: PassengerApiArea?) {
                val passengerArea = value
                // A null area skips VehicleMapper and is emitted as null, so collectors must
                // handle a missing camera target.
                val lookup = if (passengerArea != null) {
                    VehicleMapper.map(passengerArea, ServiceAreaLookupAdapter(passengerAreas))
                } else {
                    null
                }
                collector.emit(lookup)
            }
        }
    }

    private class MappedAreasFlow(
        private val upstream: Flow<List<PassengerApiArea>>,
        private val passengerAreas: PassengerAreaFlows
    ) : Flow<List<AreaToShow>> {
        override suspend fun collect(collector: FlowCollector<List<AreaToShow>>) {
            upstream.collect(MappedAreasCollector(collector, passengerAreas))
        }

        private class MappedAreasCollector(
            private val collector: FlowCollector<List<AreaToShow>>,
            private val passengerAreas: PassengerAreaFlows
        ) : FlowCollector<List<PassengerApiArea>> {
            override suspend fun emit(value: List<PassengerApiArea>) {
                // Each area is mapped separately with its own adapter, preserving list order. An
                // empty input emits an empty list, not nothing.
                val lookup = value.map { VehicleMapper.map(it, AreaLookupAdapter(passengerAreas)) }
                collector.emit(lookup)
            }
        }
    }

    /**
     * This adapts AreaSource.loadAreas to the two-argument function VehicleMapper takes, and
     * serves the camera path. The cast is unchecked, so element types are not verified here and a
     * mismatch would only fail when a Polygon is read.
     */
    private class ServiceAreaLookupAdapter(private val passengerAreas: PassengerAreaFlows) : Function2<ApiArea, Boolean, List<Polygon>> {
        override fun invoke(area: ApiArea, inclusive: Boolean): List<Polygon> {
            @Suppress("UNCHECKED_CAST")
            return passengerAreas.serviceAreaCreator.loadAreas(area, inclusive) as List<Polygon>
        }
    }

    /**
     * This has the same behaviour as ServiceAreaLookupAdapter but is used by the marker path in
     * MappedAreasFlow.
     */
    private class AreaLookupAdapter(private val passengerAreas: PassengerAreaFlows) : Function2<ApiArea, Boolean, List<Polygon>> {
        override fun invoke(area: ApiArea, inclusive: Boolean): List<Polygon> {
            @Suppress("UNCHECKED_CAST")
            return passengerAreas.serviceAreaCreator.loadAreas(area, inclusive) as List<Polygon>
        }
    }
}
