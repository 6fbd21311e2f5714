/*
 * Holds one departure's display fields and joins them into a single line, using formatted resource
 * strings.
 */
package schedule

import android.content.res.Resources
import app.page.PageStrings

data class ScheduleData(
    val icon: Int,
    val scheduledDeparture: String,
    val currentDeparture: String?,
    val currentTimeColor: Int?,
    val name: String,
    val direction: String,
    val platform: String?,
) {
    fun toDisplayText(resources: Resources): String {
        val pageSubtitle = resources.getString(PageStrings.pageSubtitle, name, direction, scheduledDeparture)
        // A null current departure or platform gives an empty part, but the separating spaces
        // stay.
        val pageTitle = currentDeparture?.run { resources.getString(PageStrings.pageTitle, this) } ?: ""
        val pageMessage = platform?.run { resources.getString(PageStrings.pageEmptyMessage, this) } ?: ""
        return "$pageSubtitle $pageTitle $pageMessage"
    }
}
