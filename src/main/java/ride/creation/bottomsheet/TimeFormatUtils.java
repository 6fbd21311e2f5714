/*
 * Reports whether the fragment's context uses a 24-hour clock, as the int 1 or 0.
 */
package ride.creation.bottomsheet;

import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;

public abstract class TimeFormatUtils {
    public static final int is24HourClock(Fragment fragment) {
        return is24HourClockFor(fragment);
    }

    private static final int is24HourClockFor(Fragment fragment) {
        // requireContext throws if the fragment is not attached to a context.
        return DateFormat.is24HourFormat(fragment.requireContext()) ? 1 : 0;
    }
}
