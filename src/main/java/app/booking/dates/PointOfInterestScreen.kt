package app.booking.dates

import app.pointofinterest.cluster.PointOfInterestClusterItem
import io.reactivex.rxjava3.core.Observable
import java.util.Optional

/** The points of interest and stations of the ride creation map, and the one picked (PointOfInterestPresenter). */
interface PointOfInterestScreen {
    /** The points of interest inside the step's or the product's area. */
    val message: Observable<List<PointOfInterestClusterItem>>

    /** The stations inside the step's or the product's area. */
    val title: Observable<List<PointOfInterestClusterItem>>

    val selectedPointOfInterest: Observable<Optional<PointOfInterestInfoWindowData>>

    /** The events the step's point of interest taps log. */
    val productType: Observable<PointOfInterestAnalyticsEvents>

    fun selectPointOfInterest(pointOfInterestId: String)

    fun deselectPointOfInterest()

    fun confirm()
}
