package incident

import app.destination.Destination
import text.UiText

/** A notification shown as a banner on the main screen (announcement, incident, reminder). */
data class IncidentModel(
    val id: String,
    val state: IncidentState,
    /** The banner's title. */
    val message: UiText,
    /** The banner's text. */
    val actionText: UiText,
    val isDismissible: Boolean = true,
    val link: Link? = null,
) {
    enum class IncidentState { INFO, WARNING, ERROR, MAINTENANCE }

    /** Where the banner's action leads. */
    sealed interface Link {
        data class Url(val url: String) : Link
        data class Navigate(val destination: Destination) : Link
    }

    fun id(): String = id

    /** A persistent notification cannot be dismissed for good: it comes back on the next fetch. */
    fun isPersistent(): Boolean = !isDismissible
}
