/*
 * Collects the drawable resource ids used by the search list in one object. @JvmField exposes each
 * id as a plain static field, so Java callers read it without a getter.
 */
package search

import com.dormeria.passenger.R

/** Drawable resources of the search list. */
object SearchDrawables {
    @JvmField val favoriteFilled: Int = R.drawable.favoriteFilled
    @JvmField val favoriteOutline: Int = R.drawable.favoriteOutline
    @JvmField val station: Int = R.drawable.station
    @JvmField val firstSettingIcon: Int = R.drawable.firstSettingIcon
    @JvmField val secondSettingIcon: Int = R.drawable.secondSettingIcon
    @JvmField val thirdSettingIcon: Int = R.drawable.thirdSettingIcon
    @JvmField val readyStateIcon: Int = R.drawable.readyStateIcon
}
