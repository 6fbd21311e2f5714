package app.booking3;

import com.dormeria.lib.api.v1.models.ApiProduct;
import com.dormeria.lib.api.v1.models.ApiRideOptions;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class PreBookingOffsets {
    /**
     * Both defaults are five minutes and are exposed through defaultOffset() and defaultWindow().
     */
    private static final long DEFAULT_OFFSET = DurationKt.toDuration(5, DurationUnit.MINUTES);
    private static final long DEFAULT_WINDOW = DurationKt.toDuration(5, DurationUnit.MINUTES);

    public static final long offsetOf(ApiProduct offer) {
        return calculateOffset(offer);
    }

    public static final long windowOf(ApiProduct offer) {
        return calculateWindow(offer);
    }

    /**
     * The offset is the threshold maximum in seconds; for example, max 7200 gives a two-hour
     * duration. DEFAULT_OFFSET is not used as a fallback here.
     */
    private static final long calculateOffset(ApiProduct offer) {
        ApiRideOptions.PreBookingThreshold preBookingThreshold = offer.getRideOptions().getPreBookingThreshold();
        Integer offsetSeconds = null;
        if (preBookingThreshold != null) {
            offsetSeconds = preBookingThreshold.getMax();
        }

        // A missing threshold or a missing maximum throws IllegalArgumentException.
        if (offsetSeconds == null) {
            throw new IllegalArgumentException("Cannot calculate pre booking offset. preBookingThreshold is null");
        } else {
            return DurationKt.toDuration(offsetSeconds.intValue(), DurationUnit.SECONDS);
        }
    }

    // Minimum threshold plus the default window.
    private static final long calculateWindow(ApiProduct offer) {
        ApiRideOptions.PreBookingThreshold preBookingThreshold = offer.getRideOptions().getPreBookingThreshold();
        Integer windowSeconds = null;
        if (preBookingThreshold != null) {
            windowSeconds = preBookingThreshold.getMin();
        }

        // A missing threshold or a missing minimum throws rather than falling back to a default.
        if (windowSeconds == null) {
            throw new IllegalArgumentException("Cannot calculate pre booking offset. preBookingThreshold is null");
        } else {
            return Duration.J(DurationKt.toDuration(windowSeconds.intValue(), DurationUnit.SECONDS), DEFAULT_WINDOW);
        }
    }

    public static final long defaultWindow() {
        return DEFAULT_WINDOW;
    }

    public static final long defaultOffset() {
        return DEFAULT_OFFSET;
    }
}
