/*
 * Two-value direction, Start or End, with a Kotlin entries list built from values().
 */
package composables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SwitchDirection {
   Start,
   End;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
