/*
 * Holds the string resource ids for the save-favorite dialog, the add and remove favorite actions
 * and the four section titles of the ready state's lists, as static fields readable from Java.
 */
package search

import com.dormeria.passenger.R

/** String resources of the search list and its save-favorite dialog. */
object SearchStrings {
    @JvmField val saveFavoriteTitle: Int = R.string.saveFavoriteTitle
    @JvmField val favoriteNameLabel: Int = R.string.favoriteNameLabel
    @JvmField val favoriteNamePlaceholder: Int = R.string.favoriteNamePlaceholder
    @JvmField val removeFavorite: Int = R.string.removeFavorite
    @JvmField val addFavorite: Int = R.string.addFavorite
    @JvmField val lastRidesTitle: Int = R.string.lastRidesTitle
    @JvmField val favoritesTitle: Int = R.string.favoritesTitle
    @JvmField val fixedStationsTitle: Int = R.string.fixedStationsTitle
    @JvmField val productsTitle: Int = R.string.productsTitle
}
