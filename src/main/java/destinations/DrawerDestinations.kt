package destinations

import app.destination.Account
import app.destination.BottomSheetContent
import app.destination.CalriVik
import app.destination.Destination
import app.destination.Privacy

/**
 * The entries of the navigation drawer's menu. [destination] is the screen of this app an entry
 * opens; entries without one (clubs, matches, meetings ...) have no screen here.
 */
sealed class DrawerDestination(val destination: Destination? = null)

data object ProfileDestination : DrawerDestination(Account)

data object MyClubsDestination : DrawerDestination()

data object TicketShopDestination : DrawerDestination(CalriVik(null))

data object ContactsDestination : DrawerDestination(BottomSheetContent)

data object MyMatchesDestination : DrawerDestination()

data object HelpDestination : DrawerDestination(BottomSheetContent)

data object EmployeeDestination : DrawerDestination()

/** The preferences screen, opened on one of its sections. */
object PreferencesDestination {
    data object Interests : DrawerDestination(Privacy.MarketingSettings)

    data object Settings : DrawerDestination(Privacy)
}

/** The meetings screen, opened on [meetingId] when one is given. */
data class MeetingsDestination(val meetingId: String?) : DrawerDestination()
