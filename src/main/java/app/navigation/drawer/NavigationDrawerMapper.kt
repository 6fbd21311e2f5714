/*
 * Converts NavigationDrawerData into the DrawerUiState shown by the drawer. For loaded data,
 * createMenuItems keeps a fixed-order list of DrawerMenuEntry values, dropping those whose
 * DrawerMenuConfig flag or clubs state rules them out. toMenuItems then maps each kept entry to a
 * MenuItem with a label resource, an icon, a destination and a tracking event. The My Clubs entry
 * depends on AssociationsObserver.State twice: the entry is present for any Available state, and
 * its extra flag is set only when a loaded association is new.
 */
package app.navigation.drawer

import associations.AssociationsObserver
import core.R as CoreR
import design.R as DesignR
import destinations.ContactsDestination
import destinations.EmployeeDestination
import destinations.HelpDestination
import destinations.MeetingsDestination
import destinations.MyClubsDestination
import destinations.MyMatchesDestination
import destinations.PreferencesDestination
import destinations.ProfileDestination
import destinations.TicketShopDestination
import help.R as HelpR
import menu.DrawerMenuConfig
import text.UiText as StringDs
import tracking.DrawerContactsClicked
import tracking.DrawerEmployeeClicked
import tracking.DrawerHelpClicked
import tracking.DrawerInterestsClicked
import tracking.DrawerMeetingsClicked
import tracking.DrawerMyClubsClicked
import tracking.DrawerMyMatchesClicked
import tracking.DrawerProfileClicked
import tracking.DrawerSettingsClicked
import tracking.DrawerTicketShopClicked

/**
 * Any Available state, even Empty, shows My Clubs, and only Unavailable hides it; because the when
 * has no else branch, a new state subtype fails compilation here.
 */
private fun AssociationsObserver.State.isExpanded(): Boolean {
    return when (this) {
        AssociationsObserver.State.Unavailable -> false
        AssociationsObserver.State.Available.Empty -> true
        is AssociationsObserver.State.Available.Loaded -> true
    }
}

// Entries whose condition does not hold are left out of the list.
private fun createMenuItems(menuItems: DrawerMenuConfig): List<DrawerMenuEntry> =
    listOfNotNull(
        DrawerMenuEntry.Profile,
        DrawerMenuEntry.MyClubs(menuItems.clubsState.hasVisibleItems()).takeIf { menuItems.clubsState.isExpanded() },
        DrawerMenuEntry.Interests,
        DrawerMenuEntry.CalriVik.takeIf { menuItems.showCalriVik },
        DrawerMenuEntry.Contacts.takeIf { menuItems.showContactsAndSettings },
        DrawerMenuEntry.Settings.takeIf { menuItems.showContactsAndSettings },
        DrawerMenuEntry.Meetings.takeIf { menuItems.showMeetings },
        DrawerMenuEntry.MyMatches.takeIf { menuItems.showMyMatches },
        DrawerMenuEntry.Help,
        DrawerMenuEntry.Employee.takeIf { menuItems.showEmployee },
    )

/**
 * True only for Loaded with at least one association marked isNew; for example, Loaded with one
 * old and one new association gives true, while Empty gives false.
 */
private fun AssociationsObserver.State.hasVisibleItems(): Boolean =
    when (this) {
        AssociationsObserver.State.Unavailable -> false
        is AssociationsObserver.State.Available.Loaded -> this.associations.any { it.isNew }
        AssociationsObserver.State.Available.Empty -> false
    }

/**
 * Order is kept as given, so the on-screen order is the order written in createMenuItems.
 */
private fun List<DrawerMenuEntry>.toMenuItems(): List<DrawerUiState.Content.MenuItem> = this
    .map {
        when (it) {
            // Only My Clubs passes a per-entry fifth argument, and only CalriVik sets a type;
            // every other entry relies on the MenuItem defaults for both.
            DrawerMenuEntry.Profile -> DrawerUiState.Content.MenuItem(StringDs.fromResource(R.string.drawer_profile), DesignR.drawable.ic_profile, ProfileDestination, DrawerProfileClicked)
            is DrawerMenuEntry.MyClubs -> DrawerUiState.Content.MenuItem(StringDs.fromResource(CoreR.string.my_clubs), R.drawable.ic_my_clubs, MyClubsDestination, DrawerMyClubsClicked, it.hasNewAssociations)
            DrawerMenuEntry.Interests -> DrawerUiState.Content.MenuItem(StringDs.fromResource(R.string.drawer_interests), DesignR.drawable.ic_interests, PreferencesDestination.Interests, DrawerInterestsClicked)
            // CalriVik is the only entry given a non-default MenuItemType.
            DrawerMenuEntry.CalriVik -> DrawerUiState.Content.MenuItem(StringDs.fromResource(R.string.drawer_ticket_shop), DesignR.drawable.ic_ticket_shop, TicketShopDestination, DrawerTicketShopClicked, type = MenuItemType.CalriVik)
            DrawerMenuEntry.Contacts -> DrawerUiState.Content.MenuItem(StringDs.fromResource(R.string.drawer_contacts), DesignR.drawable.ic_contacts, ContactsDestination, DrawerContactsClicked)
            // Settings and Interests open different PreferencesDestination targets, not separate
            // destinations.
            DrawerMenuEntry.Settings -> DrawerUiState.Content.MenuItem(StringDs.fromResource(R.string.drawer_settings), R.drawable.ic_settings, PreferencesDestination.Settings, DrawerSettingsClicked)
            // Meetings opens MeetingsDestination with a null argument.
            DrawerMenuEntry.Meetings -> DrawerUiState.Content.MenuItem(StringDs.fromResource(CoreR.string.meetings), R.drawable.ic_meetings, MeetingsDestination(null), DrawerMeetingsClicked)
            DrawerMenuEntry.MyMatches -> DrawerUiState.Content.MenuItem(StringDs.fromResource(R.string.drawer_my_matches), DesignR.drawable.ic_my_matches, MyMatchesDestination, DrawerMyMatchesClicked)
            DrawerMenuEntry.Help -> DrawerUiState.Content.MenuItem(StringDs.fromResource(CoreR.string.help), HelpR.drawable.ic_help, HelpDestination, DrawerHelpClicked)
            DrawerMenuEntry.Employee -> DrawerUiState.Content.MenuItem(StringDs.fromResource(CoreR.string.employee), DesignR.drawable.ic_employee, EmployeeDestination, DrawerEmployeeClicked)
        }
    }

/**
 * Loading maps directly to Loading, and Loaded is rebuilt into a new Content, menu list included,
 * on every call.
 */
internal fun NavigationDrawerData.toDrawerState(): DrawerUiState {
    return when (this) {
        NavigationDrawerData.Loading -> {
            DrawerUiState.Loading
        }
        is NavigationDrawerData.Loaded -> {
            // The club toggle appears only with more than one club: 2 clubs gives true, while 1 or
            // 0 gives false.
            DrawerUiState.Content(
                userInformation = StringDs.from(userInformation),
                currentClubLogo = StringDs.from(clubLogo),
                currentClubName = StringDs.from(clubName),
                currentEmail = StringDs.from(account.email),
                systemInfoVisible = systemInfoVisible,
                showToggleClubButton = clubs.size > 1,
                menuItems = createMenuItems(menuConfig).toMenuItems(),
                inAppStoreOfferingsFetched = inAppStoreOfferingsFetched,
            )
        }
    }
}
