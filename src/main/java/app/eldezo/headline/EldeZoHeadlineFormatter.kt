/*
 * Builds the display text for a ride series: a list of headline items with the base ride first and
 * then one per series entry, a title made from the base ride's origin and destination, and a date
 * range line. formatHeadlines finds the base ride by baseRideId and builds its item. It then walks
 * seriesRides and matches each entry to a booked ride by id, which decides its label and headline.
 * Labels use a nonempty ride name if there is one, and otherwise the entry's processed, accepted
 * and confirmed state. All times are formatted in the time zone of the ride's product from the
 * bootstrap data, or in the time provider's zone if that product is not found.
 */
package app.eldezo.headline

import api.responses.BookedRide as Ride
import app.eldezo.headline.RideSeries as EldeZo
import app.bookings.LabelKind
import app.bookings.LabelText
import app.bootstrap2.SessionManager as BootstrapRepository
import app.bootstrap2.getBootstrapOrNull
import app.formatting.AddressFormatter
import app.logging.Logger
import app.time.TimeTextFormatter as TimeFormat
import app.time.TimeFormatter
import app.time.TimeProvider
import text.UiText
import java.time.ZoneId

class EldeZoHeadlineFormatter(
    private val timeFormatter: TimeFormatter,
    private val timeProvider: TimeProvider,
    private val addressFormatter: AddressFormatter,
    private val bootstrapRepository: BootstrapRepository
): EldeZoHeadlineSource {

    /**
     * Returns one item per seriesRides entry, in the same order. An entry with no matching ride in
     * rides still gets an item, labelled from its state and dated with the base ride's clock time.
     */
    private suspend fun buildSeriesHeadlines(
        baseRide: Ride,
        eldeZo: EldeZo
    ): List<ContentStateMapper.Content.RideItem> {
        val items = mutableListOf<ContentStateMapper.Content.RideItem>()
        for (eldeZoRide in eldeZo.seriesRides) {
            // This is a linear search for each entry. If two rides share an id, the first one is
            // used.
            val matchingRide =
                eldeZo.rides.find { it.id == eldeZoRide.rideId }
            // A matching ride with a null or empty name still falls back to the state-based label
            // inside resolveRideLabel.
            val (label, labelKind) = if (matchingRide != null) {
                resolveRideLabel(eldeZoRide, matchingRide.name)
            } else {
                resolveRideLabel(eldeZoRide, null)
            }

            // Rides without own times fall back to the series date and the base ride's time.
            val headline = if (matchingRide != null) {
                buildDayTimeHeadline(matchingRide) ?: buildRideHeadline(eldeZoRide, baseRide)
            } else {
                buildRideHeadline(eldeZoRide, baseRide)
            }

            items += ContentStateMapper.Content.RideItem(
                headline = headline,
                label = label,
                labelKind = labelKind,
                rideId = eldeZoRide.rideId,
                isRideDone = isEldeZoDone(eldeZoRide)
            )
        }
        return items
    }

    /**
     * The base ride item is always marked done. Its label is the ride's name, or the positive done
     * label if it has none.
     */
    private suspend fun buildBaseRideHeadline(ride: Ride): List<ContentStateMapper.Content.RideItem> {
        val (label, labelKind) = resolveBaseRideLabel(ride)
        // buildDayTimeHeadline returns null only when the base ride has neither origin nor
        // destination times. In that case an error is logged and the headline is left empty.
        val headline = buildDayTimeHeadline(ride) ?: run {
            Logger.error(
                this,
                "Headline should always be possible to create for base ride!"
            )
            UiText.EMPTY
        }

        return listOf(
            ContentStateMapper.Content.RideItem(
                headline = headline,
                label = label,
                labelKind = labelKind,
                rideId = ride.id,
                isRideDone = true
            )
        )
    }

    private suspend fun buildRideHeadline(
        eldeZoRide: EldeZo.EldeZoRide,
        ride: Ride
    ): UiText {
        // Only the clock time comes from the base ride. The date comes from the series ride, so
        // each occurrence keeps the base departure time (its arrival time, booked for it). A base
        // ride without any time gives an empty headline, as its own headline does.
        val instant = (ride.origin.times + ride.destination.times).firstOrNull() ?: return UiText.EMPTY

        val datePart = timeFormatter.formatInstant(
            time = eldeZoRide.date,
            zoneId = findZoneId(ride.productId),
            style = TimeFormat.DateStyle.DAY_SHORT
        )
        val timePart = timeFormatter.formatInstant(
            time = instant,
            zoneId = findZoneId(ride.productId),
            style = TimeFormat.DateStyle.TIME
        )
        return UiText.CREATOR.fromString("$datePart $timePart")
    }

    /**
     * Uses the first origin time, or the first destination time if there is no origin time. It
     * returns null when both lists are empty, so each caller picks its own fallback. For example,
     * if origin times are empty and destination times are [t], the result is t formatted as day
     * and time.
     */
    private suspend fun buildDayTimeHeadline(ride: Ride): UiText? {

        val instant = ride.origin.times.firstOrNull()
            ?: ride.destination.times.firstOrNull()
            ?: return null

        val zoneId = findZoneId(ride.productId)

        return UiText.CREATOR.fromString(
            timeFormatter.formatInstant(
                time = instant,
                zoneId = zoneId,
                style = TimeFormat.DateStyle.DAY_SHORT_TIME
            ).toString()
        )
    }

    private fun resolveRideLabel(
        eldeZoRide: EldeZo.EldeZoRide,
        rideName: String?
    ): Pair<UiText, Int> {
        if (rideName != null && rideName.isNotEmpty()) {
            return Pair(
                UiText.CREATOR.fromString(rideName),
                LabelKind.neutral
            )
        }

        // The when covers only false and true, so processed is a non-null Boolean. Unprocessed
        // entries get the pending label whatever their accepted or confirmed values are.
        return when (eldeZoRide.processed) {
            false -> {
                Pair(
                    UiText.CREATOR.fromResource(LabelText.rideNotProcessed),
                    LabelKind.pending
                )
            }

            true -> {
                // A null accepted or confirmed value counts as not done. This matches
                // isEldeZoDone, so the label and the done flag agree.
                if (eldeZoRide.accepted == true && eldeZoRide.confirmed == true) {
                    Pair(
                        UiText.CREATOR.fromResource(LabelText.rideDone),
                        LabelKind.positive
                    )
                } else {
                    Pair(
                        UiText.CREATOR.fromResource(LabelText.rideNotDone),
                        LabelKind.neutral
                    )
                }
            }
        }
    }

    private fun resolveBaseRideLabel(
        ride: Ride
    ): Pair<UiText, Int> {
        val ridename = ride.name
        if (ridename != null && ridename.isNotEmpty()) {
            return Pair(
                UiText.CREATOR.fromString(ridename),
                LabelKind.neutral
            )
        }

        return Pair(
            UiText.CREATOR.fromResource(LabelText.rideDone),
            LabelKind.positive
        )
    }

    // Uses the product's time zone, else the one from the time provider.
    private suspend fun findZoneId(productId: String): ZoneId =
        (bootstrapRepository.getBootstrapOrNull()?.products?.find { it.id == productId })?.timezone
            ?: timeProvider.systemZoneId()

    /**
     * An entry is done only when it is processed and both confirmed and accepted are exactly true.
     * A null in either field counts as not done.
     */
    private fun isEldeZoDone(eldeZoRide: EldeZo.EldeZoRide): Boolean {
        return when(eldeZoRide.processed) {
            false -> false
            true -> {
               eldeZoRide.confirmed == true && eldeZoRide.accepted == true
            }
        }
    }

    /**
     * Precondition: rides must contain baseRideId, because first throws NoSuchElementException
     * otherwise. The result is the single base item followed by the series items.
     */
    override suspend fun formatHeadlines(
        eldeZo: EldeZo
    ): List<ContentStateMapper.Content.RideItem> {
        // Skapa headline fÃ¶r base ride.
        val baseRide =
            eldeZo.rides.first { it.id == eldeZo.baseRideId }
        val baseRideHeadline = buildBaseRideHeadline(baseRide)

        // Skapa headline (-ar) fÃ¶r serierna.
        val seriesHeadlines = buildSeriesHeadlines(baseRide, eldeZo)

        return baseRideHeadline + seriesHeadlines
    }

    /**
     * Unlike formatHeadlines, a missing base ride gives empty text here instead of an exception.
     */
    override fun describeEldeZo(eldeZo: EldeZo): UiText {
        val ride = eldeZo.rides.firstOrNull { it.id == eldeZo.baseRideId }
            ?: return UiText.EMPTY

        return UiText.CREATOR.fromResource(
            LabelText.eldeZoTitle,
            addressFormatter.formatLocation(ride.origin),
            addressFormatter.formatLocation(ride.destination)
        )
    }

    /**
     * Joins the base date and then each series date with " / ". For example, a base ride and two
     * series entries give "d0 / d1 / d2". Every date uses the zone of the base ride's product.
     */
    override suspend fun formatDateRange(eldeZo: EldeZo): UiText {
        val baseRide = eldeZo.rides.first { it.id == eldeZo.baseRideId }
        // Putting origin times before destination times picks the same instant that
        // buildDayTimeHeadline would pick.
        val baseDate = (baseRide.origin.times + baseRide.destination.times).firstOrNull()?.let {
            timeFormatter.formatInstant(
                time = it,
                zoneId = findZoneId(baseRide.productId),
                style = TimeFormat.DateStyle.DATE_MEDIUM
            )
        }

        val seriesDates = eldeZo.seriesRides.map { seriesRide ->
            timeFormatter.formatInstant(
                time = seriesRide.date,
                zoneId = findZoneId(baseRide.productId),
                style = TimeFormat.DateStyle.DATE_MEDIUM
            )
        }

        val separator = " / "
        return UiText.CREATOR.fromString((listOf(baseDate) + seriesDates)
            .joinToString(separator))
    }
}
