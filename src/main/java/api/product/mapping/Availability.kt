package api.product.mapping

import java.time.Instant as Instant2
import kotlin.ranges.ClosedRange

/**
 * Range.range defaults to start..end; with start after end it is empty.
 */
sealed class Availability {

    /** Available at a single time */
    data class Single(val time: Instant2) : Availability()

    /** Available within a time range */
    data class Range(
        val start: Instant2,
        val end: Instant2,
        val range: ClosedRange<Instant2> = start..end,
    ) : Availability()

    data object MissingOrFaulty : Availability()
}
