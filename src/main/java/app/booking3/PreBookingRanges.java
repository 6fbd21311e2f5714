/*
 * Builds the allowed pre-booking span for an ApiProduct as a Kotlin ClosedRange of Durations,
 * running from the threshold's minimum seconds to its maximum seconds. Unlike PreBookingOffsets,
 * it returns null instead of throwing when the product is not prebookable or either bound is
 * missing.
 */
package app.booking3;

import com.dormeria.lib.api.v1.models.ApiProduct;
import com.dormeria.lib.api.v1.models.ApiRideOptions;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.RangesKt;
import java.time.Duration;

public abstract class PreBookingRanges {
    public static final ClosedRange<Duration> rangeOf(ApiProduct offer) {
        return computeRange(offer);
    }

    private static final ClosedRange<Duration> computeRange(ApiProduct offer) {
        Integer offset = null;
        Integer window = null;

        ApiRideOptions.PreBookingThreshold threshold = offer.getRideOptions().getPreBookingThreshold();
        if (threshold != null) {
            window = threshold.getMinSeconds();
        }

        ApiRideOptions.PreBookingThreshold thresholdAgain = offer.getRideOptions().getPreBookingThreshold();
        if (thresholdAgain != null) {
            offset = thresholdAgain.getMaxSeconds();
        }

        // Both null checks must pass before Duration.ofSeconds unboxes the Integers, otherwise
        // unboxing would throw.
        if (offer.getPrebookable() && window != null && offset != null) {
            Duration start = Duration.ofSeconds(window);
            Duration end = Duration.ofSeconds(offset);
            // For example, minSeconds 600 and maxSeconds 86400 give the range 10 minutes to 24
            // hours. rangeTo does not order its ends, so a minimum above the maximum yields an
            // empty range.
            return RangesKt.rangeTo(start, end);
        }

        return null;
    }
}
