package app.booking3;

import com.dormeria.lib.api.v1.models.ApiProduct;
import com.dormeria.lib.api.v1.models.ApiRideOptions;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.RangesKt;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class PreBookingRanges {
    public static final ClosedRange rangeOf(ApiProduct offer) {
        return computeRange(offer);
    }

    /**
     * The range runs from the threshold minimum to its maximum, in seconds. It is null when
     * prebooking is off or either bound is missing.
     */
    private static final ClosedRange computeRange(ApiProduct offer) {
        Integer offset = null;
        Integer window = null;

        ApiRideOptions.PreBookingThreshold threshold = offer.getRideOptions().getPreBookingThreshold();
        if (threshold != null) {
            window = threshold.getMin();
        }

        ApiRideOptions.PreBookingThreshold thresholdAgain = offer.getRideOptions().getPreBookingThreshold();
        if (thresholdAgain != null) {
            offset = thresholdAgain.getMax();
        }

        // For example, min 900 and max 86400 give a range from 900 to 86400 seconds.
        if (offer.isPrebookingEnabled() && window != null && offset != null) {
            Duration.Companion companion = Duration.Companion;
            Duration start = Duration.g(DurationKt.toDuration(window, DurationUnit.SECONDS));
            Duration end = Duration.g(DurationKt.toDuration(offset, DurationUnit.SECONDS));
            return RangesKt.rangeTo(start, end);
        }

        return null;
    }
}
