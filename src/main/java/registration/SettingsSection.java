/*
 * Names the three registration settings sections; entries holds them in declaration order.
 */
package registration;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingsSection {
    DETAILS,
    PAYMENTS,
    PERMISSIONS;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
