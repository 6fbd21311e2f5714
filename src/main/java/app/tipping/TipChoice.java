/*
 * Tip selection: None means a custom amount, and First to Third pick the suggested buttons.
 */
package app.tipping;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TipChoice {
    None,
    First,
    Second,
    Third;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
