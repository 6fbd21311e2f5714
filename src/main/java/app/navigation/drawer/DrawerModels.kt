package app.navigation.drawer

import app.analytics.AnalyticsEvent
import destinations.DrawerDestination
import androidx.annotation.DrawableRes
import clubs.Club
import menu.DrawerMenuConfig
import text.UiText

/** The entries the drawer menu can hold; MyClubs carries whether a new association waits. */
sealed interface DrawerMenuEntry {
    data object Profile : DrawerMenuEntry
    data class MyClubs(val hasNewAssociations: Boolean) : DrawerMenuEntry
    data object Interests : DrawerMenuEntry
    data object CalriVik : DrawerMenuEntry
    data object Contacts : DrawerMenuEntry
    data object Settings : DrawerMenuEntry
    data object Meetings : DrawerMenuEntry
    data object MyMatches : DrawerMenuEntry
    data object Help : DrawerMenuEntry
    data object Employee : DrawerMenuEntry
}

/** How the drawer draws an item: the ticket shop row needs the store's offerings. */
enum class MenuItemType { Default, CalriVik }

/** What the drawer's view model gathers from its dependencies. */
sealed interface NavigationDrawerData {
    data object Loading : NavigationDrawerData
    data class Loaded(
        val userInformation: String?,
        val clubLogo: String?,
        val clubName: String?,
        val account: authentication.Account,
        val systemInfoVisible: Boolean,
        val clubs: List<Club>,
        val menuConfig: DrawerMenuConfig,
        val inAppStoreOfferingsFetched: Boolean,
    ) : NavigationDrawerData
}

/** What the drawer shows. */
sealed interface DrawerUiState {
    data object Loading : DrawerUiState
    data class Content(
        val userInformation: UiText,
        val currentClubLogo: UiText,
        val currentClubName: UiText,
        val currentEmail: UiText,
        val systemInfoVisible: Boolean,
        val showToggleClubButton: Boolean,
        val menuItems: List<MenuItem>,
        val inAppStoreOfferingsFetched: Boolean,
    ) : DrawerUiState {
        /** A row of the menu: tapping it goes to [destination] and logs [analyticsEvent]. */
        data class MenuItem(
            val text: UiText,
            @DrawableRes val icon: Int,
            val destination: DrawerDestination,
            val analyticsEvent: AnalyticsEvent,
            val hasNotice: Boolean = false,
            val type: MenuItemType = MenuItemType.Default,
        )
    }
}
