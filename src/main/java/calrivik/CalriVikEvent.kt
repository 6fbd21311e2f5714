/*
 * Defines the events the screen sends when a product field is used; every variant carries the
 * field slug and its ProductField.FieldUsage, and the date and time variants also carry the
 * current value and a title for the picker.
 */
package calrivik

import datetime.Instant2
import product.ProductField

/**
 * Presentation events for the Ticket Shop.
 */
sealed interface CalriVikEvent : CalriVikSignal, Density {
    data class OnOptionChanged(val slug: String, val value: Any, val type: ProductField.FieldUsage) : CalriVikEvent
    data class OnDateClicked(
        val slug: String,
        val currentValue: Instant2?,
        val title: String,
        val constraint: ProductField.DateField.DateFieldKind,
        val type: ProductField.FieldUsage
    ) : CalriVikEvent
    data class OnTimeClicked(
        val slug: String,
        val currentHourMinute: Pair<Int, Int>?,
        val title: String,
        val type: ProductField.FieldUsage
    ) : CalriVikEvent
    data class OnGeolocationClicked(val slug: String, val type: ProductField.FieldUsage) : CalriVikEvent
}
