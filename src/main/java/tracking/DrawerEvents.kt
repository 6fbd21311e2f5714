/*
 * Declares one analytics event object per navigation drawer action, each carrying the fixed name
 * it is logged under.
 */
package tracking

import app.analytics.AnalyticsEvent2

// navigation drawer entries
data object DrawerProfileClicked : AnalyticsEvent2("drawer_profile_tap")
/**
 * The strings passed to AnalyticsEvent2 are the names sent to analytics; renaming an object keeps
 * its event name, changing the string does not.
 */
data object DrawerMyClubsClicked : AnalyticsEvent2("drawer_my_clubs_tap")
data object DrawerInterestsClicked : AnalyticsEvent2("drawer_interests_tap")
data object DrawerTicketShopClicked : AnalyticsEvent2("drawer_ticket_shop_tap")
data object DrawerContactsClicked : AnalyticsEvent2("drawer_contacts_tap")
data object DrawerSettingsClicked : AnalyticsEvent2("drawer_settings_tap")
data object DrawerMeetingsClicked : AnalyticsEvent2("drawer_meetings_tap")
data object DrawerMyMatchesClicked : AnalyticsEvent2("drawer_my_matches_tap")
data object DrawerHelpClicked : AnalyticsEvent2("drawer_help_tap")
data object DrawerEmployeeClicked : AnalyticsEvent2("drawer_employee_tap")
data object DrawerPermissionClicked : AnalyticsEvent2("drawer_permission_tap")
data object DrawerCloseClicked : AnalyticsEvent2("drawer_close_tap")
data object DrawerUrlOpened : AnalyticsEvent2("drawer_url_open")
