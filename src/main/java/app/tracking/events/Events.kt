/*
 * Singleton analytics events for the save button, menu items and back presses, each carrying its
 * fixed event name.
 */
package app.tracking.events

import app.analytics.AnalyticsEvent2

data object SaveFab : AnalyticsEvent2("sylavo_save_fab_tap")
data object SaveFabBack : AnalyticsEvent2("sylavo_save_fab_back_tap")
data object MenuItemClicked : AnalyticsEvent2("sylavo_menu_item_tap")
data object BackPressed : AnalyticsEvent2("sylavo_back_tap")
data object BackPressedOther : AnalyticsEvent2("sylavo_back_other_tap")
