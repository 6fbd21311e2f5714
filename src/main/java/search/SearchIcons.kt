/*
 * Gathers the string resource ids for the search field's labels, for its expanded and collapsed
 * states and for the settings menu. It also holds two drawable ids, all as static fields readable
 * from Java.
 */
package search

import com.dormeria.passenger.R

/** Label and description strings of the search field, its sections and settings menu. */
object SearchIcons {
    @JvmField val label: Int = R.string.label
    @JvmField val secondaryLabel: Int = R.string.secondaryLabel
    @JvmField val iconDescription: Int = R.string.iconDescription
    @JvmField val expandedLabel: Int = R.string.expandedLabel
    @JvmField val collapsedLabel: Int = R.string.collapsedLabel
    @JvmField val readyStateIconDescription: Int = R.string.readyStateIconDescription
    @JvmField val firstSettingText: Int = R.string.firstSettingText
    @JvmField val secondSettingText: Int = R.string.secondSettingText
    @JvmField val thirdSettingText: Int = R.string.thirdSettingText
    /**
     * Holds the same drawable id as SearchDrawables.station.
     */
    @JvmField val fixedStation: Int = R.drawable.station
    @JvmField val pointOfInterest: Int = R.drawable.pointOfInterest
}
