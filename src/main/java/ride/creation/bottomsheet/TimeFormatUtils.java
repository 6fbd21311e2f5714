package ride.creation.bottomsheet;

import android.text.format.DateFormat;

import androidx.fragment.app.q_2;

public abstract class TimeFormatUtils {
    /**
     * Returns 1 for the device's 24-hour setting and 0 otherwise, so callers get an int flag
     * rather than a boolean.
     */
    public static final int is24HourClock(q_2 fragment) {
        return is24HourClockFor(fragment);
    }

    private static final int is24HourClockFor(q_2 fragment) {
        return DateFormat.is24HourFormat(fragment.requireContext()) ? 1 : 0;
    }
}
