/*
 * Converts API announcements into incident models, mapping severity, title, text and the optional
 * information link.
 */
package app.booking.dates

import com.dormeria.lib.api.v1.models.ApiAnnouncement
import com.dormeria.lib.api.v1.models.ApiAnnouncement.Severity
import incident.IncidentModel
import text.UiText

fun ApiAnnouncement.toAnnouncement() =
    IncidentModel(
        id = this.id,
        state = this.severity.toSeverity(),
        message = UiText.format(this.title),
        actionText = UiText.format(this.text),
        isDismissible = !this.showOnEveryAppStart,
        link = this.additionalInformationUrl?.let { IncidentModel.Link.Url(it) }
    )

private fun Severity.toSeverity() =
    when (this) {
        Severity.INFO -> IncidentModel.IncidentState.INFO
        Severity.WARNING -> IncidentModel.IncidentState.WARNING
        Severity.DANGER -> IncidentModel.IncidentState.ERROR
        // UNSUPPORTED falls back to INFO, the same as INFO itself.
        Severity.UNSUPPORTED -> IncidentModel.IncidentState.INFO
    }

private fun List<ApiAnnouncement>.toAnnouncementList() =
    this.map { it.toAnnouncement() }
