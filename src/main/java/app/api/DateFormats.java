/*
 * Gives out one shared formatter for ISO local dates, written as year-month-day.
 */
package app.api;

import java.time.format.DateTimeFormatter;

public abstract class DateFormats {

    private static final DateTimeFormatter isoDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE;

    /**
     * DateTimeFormatter is immutable, so every caller and thread can share this one instance.
     */
    public static final DateTimeFormatter getIsoDateFormatter() {
        return isoDateFormatter;
    }
}
