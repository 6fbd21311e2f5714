/*
 * Derives pre-booking durations from an ApiProduct's pre-booking threshold: the offset is the
 * threshold's maximum seconds, and the window is its minimum seconds plus a fixed five minutes.
 * Both throw IllegalArgumentException when the threshold or the needed bound is absent.
 * defaultOffset and defaultWindow expose the five-minute constants to callers that have no
 * threshold.
 */
package app.booking3;

import com.dormeria.lib.api.v1.models.ApiProduct;
import com.dormeria.lib.api.v1.models.ApiRideOptions;

import java.time.Duration;

public abstract class PreBookingOffsets {
    /**
     * The two defaults are both five minutes but are separate constants, so either can change on
     * its own.
     */
    private static final Duration DEFAULT_OFFSET = Duration.ofMinutes(5);
    private static final Duration DEFAULT_WINDOW = Duration.ofMinutes(5);

    public static final Duration offsetOf(ApiProduct offer) {
        return calculateOffset(offer);
    }

    public static final Duration windowOf(ApiProduct offer) {
        return calculateWindow(offer);
    }

    private static final Duration calculateOffset(ApiProduct offer) {
        ApiRideOptions.PreBookingThreshold preBookingThreshold = offer.getRideOptions().getPreBookingThreshold();
        Integer offsetSeconds = null;
        if (preBookingThreshold != null) {
            offsetSeconds = preBookingThreshold.getMaxSeconds();
        }

        // A missing threshold and a threshold without maxSeconds both end up here and throw with
        // the same message.
        if (offsetSeconds == null) {
            throw new IllegalArgumentException("Cannot calculate pre booking offset. preBookingThreshold is null");
        } else {
            // For example, maxSeconds 1800 gives a 30-minute offset.
            return Duration.ofSeconds(offsetSeconds.intValue());
        }
    }

    // Minimum threshold plus the default window.
    private static final Duration calculateWindow(ApiProduct offer) {
        ApiRideOptions.PreBookingThreshold preBookingThreshold = offer.getRideOptions().getPreBookingThreshold();
        Integer windowSeconds = null;
        if (preBookingThreshold != null) {
            windowSeconds = preBookingThreshold.getMinSeconds();
        }

        // A missing threshold and a missing minSeconds both throw here.
        if (windowSeconds == null) {
            throw new IllegalArgumentException("Cannot calculate pre booking offset. preBookingThreshold is null");
        } else {
            // For example, minSeconds 600 gives a window of 10 + 5 = 15 minutes.
            return Duration.ofSeconds(windowSeconds.intValue()).plus(DEFAULT_WINDOW);
        }
    }

    public static final Duration defaultWindow() {
        return DEFAULT_WINDOW;
    }

    public static final Duration defaultOffset() {
        return DEFAULT_OFFSET;
    }
}
