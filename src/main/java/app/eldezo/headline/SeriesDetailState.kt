package app.eldezo.headline

import androidx.annotation.DrawableRes
import text.UiText

/** The texts of a ride series' headline ([EldeZoHeadlineFormatter]). */
interface EldeZoHeadlineSource {
    suspend fun formatHeadlines(eldeZo: RideSeries): List<ContentStateMapper.Content.RideItem>
    fun describeEldeZo(eldeZo: RideSeries): UiText
    suspend fun formatDateRange(eldeZo: RideSeries): UiText
}

/** What the series headline screen shows. */
sealed interface ContentStateMapper {
    data object Loading : ContentStateMapper

    data class Content(
        val title: UiText,
        val description: UiText,
        val rides: List<RideItem>,
        val rideSelectionBlocked: Boolean,
        val cancelEnabled: Boolean,
    ) : ContentStateMapper {
        /** A ride of the series: its [headline] (when), its [label] of [labelKind] (an icon); a done ride opens. */
        data class RideItem(
            val headline: UiText,
            val label: UiText,
            @DrawableRes val labelKind: Int,
            val rideId: String?,
            val isRideDone: Boolean,
        ) {
            val title: UiText get() = headline
            val subtitle: UiText get() = label
            val iconRes: Int get() = labelKind
            val enabled: Boolean get() = isRideDone
        }
    }
}

/** What the user does on the series headline screen. */
sealed interface SeriesDetailAction {
    data class RideSelected(val rideId: String) : SeriesDetailAction
    data object SeriesCancelClicked : SeriesDetailAction
}
