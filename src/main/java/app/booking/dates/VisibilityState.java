/*
 * Three visibility states a view can take.
 */
package app.booking.dates;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VisibilityState {
    Enabled,
    Disabled,
    Gone;

    /**
     * Caches the constants as Kotlin EnumEntries.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
