/*
 * Checks which entries the navigation drawer shows, built from loaded drawer data. The checks
 * cover the clubs state, the number of clubs and the employee flag, plus the notice on My Clubs
 * and the button that toggles between clubs.
 */
package app.navigation.drawer

import destinations.EmployeeDestination
import destinations.HelpDestination
import destinations.MyClubsDestination
import destinations.PreferencesDestination
import destinations.ProfileDestination
import associations.AssociationsObserver.Association
import associations.AssociationsObserver.State
import authentication.Account
import authentication.AuthenticationType
import clubs.Club
import menu.DrawerMenuConfig
import org.junit.Assert.assertEquals
import org.junit.Test

class NavigationDrawerMapperTest {

    /**
     * Builds loaded data for one member account with the given number of clubs, leaving every
     * other flag off except employee. The cast throws if the mapper gives anything but content.
     */
    private fun content(clubsState: State, clubs: Int = 1, showEmployee: Boolean = false) =
        NavigationDrawerData.Loaded(
            null, null, "Club", Account("a@b.c", AuthenticationType.Member), false,
            List(clubs) { Club("Club $it", null) },
            DrawerMenuConfig(clubsState, false, false, false, false, showEmployee),
            false,
        ).toDrawerState() as DrawerUiState.Content

    @Test
    fun unavailableClubsAndNoFlagsLeaveOnlyTheFixedEntries() {
        val state = content(State.Unavailable)
        assertEquals(
            listOf(ProfileDestination, PreferencesDestination.Interests, HelpDestination),
            state.menuItems.map { it.destination },
        )
        // With a single club there is nothing to switch to, so no toggle button.
        assertEquals(false, state.showToggleClubButton)
    }

    @Test
    fun myClubsShowsWithANoticeOnlyForNewAssociations() {
        // Association "2" is marked true; the test expects a notice, which it names a new
        // association.
        val loaded = content(State.Available.Loaded(listOf(Association("1", false), Association("2", true))), clubs = 2, showEmployee = true)
        assertEquals(MyClubsDestination, loaded.menuItems[1].destination)
        assertEquals(true, loaded.menuItems[1].hasNotice)
        // The employee entry comes last when its flag is on.
        assertEquals(EmployeeDestination, loaded.menuItems.last().destination)
        // Two clubs make the toggle button show.
        assertEquals(true, loaded.showToggleClubButton)
        // An empty association list gives My Clubs no notice.
        assertEquals(false, content(State.Available.Empty).menuItems[1].hasNotice)
    }
}
