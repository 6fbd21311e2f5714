package menu

import associations.AssociationsObserver

/** Which optional entries the drawer menu holds. */
data class DrawerMenuConfig(
    val clubsState: AssociationsObserver.State,
    val showCalriVik: Boolean,
    val showContactsAndSettings: Boolean,
    val showMeetings: Boolean,
    val showMyMatches: Boolean,
    val showEmployee: Boolean,
)
