package app.booking.dates

import app.booking.model.RideState
import app.booking3.AreaSource
import app.booking3.ListFilter
import app.booking3.SuspendProductAction
import app.booking3.SuspendStringLookup
import app.event.SnackbarEventQueue
import de.halfbit.knot3.CompositeKnot
import product.GenerateProductAreaMapMarkersAction
import product.GetSelectedProductAction
import product.ProductSelectionEventSender

/** The product selection of an area ([areaId]) over the ride creation knot; ProductSelectionPresenterFactory makes it. */
class ProductSelectionPresenter(
    val areaId: String,
    val knot: CompositeKnot<RideState>,
    val getSelectedProductAction: GetSelectedProductAction,
    val suspendProductAction: SuspendProductAction,
    val suspendStringLookup: SuspendStringLookup,
    val productSelectionEventSender: ProductSelectionEventSender,
    val generateProductAreaMapMarkersAction: GenerateProductAreaMapMarkersAction,
    val listFilter: ListFilter,
    val areaSource: AreaSource,
    val snackbarEventQueue: SnackbarEventQueue,
)
