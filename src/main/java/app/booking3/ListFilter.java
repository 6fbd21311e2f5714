package app.booking3;

import java.util.List;

/**
 * Returns a filtered availability list; the ride options arrive as a plain string.
 */
public interface ListFilter {
    List filter(List availability, String rideOptions);
}
