package calrivik

import api.models.Position
import places.MapSegment
import product.ProductField
import product.ProductField.BooleanField
import product.ProductField.ChoiceField
import product.ProductField.DateField
import product.ProductField.DateTimeField
import product.ProductField.GeoField
import product.ProductField.IntegerField
import product.ProductField.NumberField
import product.ProductField.StringField
import product.toValueString
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset

/** The fields with the one named [slug] set to [value]: its typed value, a day, a time of day or a place. */
internal fun List<ProductField>.withValue(slug: String, value: Any): List<ProductField> = map { field ->
    if (field.name != slug) field else when (field) {
        is BooleanField -> field.copy(value = value as Boolean)
        is IntegerField -> field.copy(value = value as Int)
        is NumberField -> field.copy(value = value as Float)
        is StringField -> field.copy(value = value as String)
        is ChoiceField -> field.copy(selected = value as ChoiceField.FieldOption)
        is DateField -> field.copy(value = value as LocalDate)
        is DateTimeField -> when (value) {
            is LocalTime -> field.copy(localTime = value, value = field.localDate?.atTime(value))
            else -> field.copy(localDate = value as LocalDate, value = field.localTime?.let((value)::atTime))
        }
        is GeoField -> (value as MapSegment).let {
            field.copy(value = GeoField.GeoPoint(it.point.latitude, it.point.longitude), address = (it as? MapSegment.ResolvedRideSetting)?.locationName)
        }
    }
}

/** The day a date picker gave (UTC midnight in ms). */
internal fun dayOf(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()

/** The value as a purchase option: a number, a truth value or a point as such (its attribute's data type), else its text. */
internal fun ProductField.toOptionValue(): Any? = when (this) {
    is BooleanField -> value
    is IntegerField -> value
    is NumberField -> value?.toString()?.toDouble()
    is GeoField -> value?.let { Position(it.latitude, it.longitude) }
    else -> toValueString()
}

/** Only fields with a value are sent. */
internal fun List<ProductField>.filled() = filter { it.toValueString() != null }

/** A required field is still empty. */
internal fun List<ProductField>.missingRequired() = any { it.required && it.toValueString() == null }

