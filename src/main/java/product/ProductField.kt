package product

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import text.UiText

/**
 * One form field of a ticketing product or shop config, built from a backend attribute by
 * ShopAttributeFactory. [type] tells whether the value is sent with the purchase or the redemption.
 */
sealed class ProductField {
    abstract val name: String
    abstract val label: String
    abstract val description: String?
    abstract val required: Boolean
    abstract val type: FieldUsage
    abstract val error: String?

    /** The field's id is its attribute name. */
    val id: String get() = name

    enum class FieldUsage { PURCHASE, REDEMPTION }

    data class BooleanField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        override val error: String?,
        val value: Boolean? = null,
    ) : ProductField()

    data class IntegerField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        override val error: String?,
        val value: Int? = null,
    ) : ProductField()

    data class NumberField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        override val error: String?,
        val value: Float? = null,
    ) : ProductField()

    data class StringField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        override val error: String?,
        val value: String? = null,
    ) : ProductField()

    /** A date; [now] is the time the field was built, the reference for [kind]'s limits. */
    data class DateField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        override val error: String?,
        val value: LocalDate?,
        val now: Instant,
        val kind: DateFieldKind,
    ) : ProductField() {
        val formattedDate: String? get() = value?.format(DateTimeFormatter.ISO_LOCAL_DATE)

        enum class DateFieldKind { BIRTHDAY, FUTURE, NONE }
    }

    /** A date and a time picked separately; [value] is set once both are known. */
    data class DateTimeField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        override val error: String?,
        val localDate: LocalDate?,
        val localTime: LocalTime?,
        val value: LocalDateTime?,
        val now: Instant,
    ) : ProductField() {
        val date: String? get() = localDate?.format(DateTimeFormatter.ISO_LOCAL_DATE)
        val time: String? get() = localTime?.format(DateTimeFormatter.ofPattern("HH:mm"))
    }

    data class ChoiceField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        val items: List<FieldOption>,
        override val error: String?,
        val selected: FieldOption? = null,
    ) : ProductField() {
        /** The picked option, else the backend's default one. */
        val selectedItem: FieldOption? get() = selected ?: items.firstOrNull { it.isDefault }

        data class FieldOption(val value: String, val text: String, val id: String, val isDefault: Boolean)
    }

    /** A point on the map; [address] is its readable form once looked up. */
    data class GeoField(
        override val name: String,
        override val label: String,
        override val description: String?,
        override val required: Boolean,
        override val type: FieldUsage,
        val value: GeoPoint?,
        val address: String?,
        override val error: String?,
    ) : ProductField() {
        val geolocation: UiText
            get() = UiText.fromString(address ?: value?.let { "${it.latitude}, ${it.longitude}" })

        data class GeoPoint(val latitude: Double, val longitude: Double)
    }
}

/** The value as sent to the backend; null while the field is empty. */
fun ProductField.toValueString(): String? = when (this) {
    is ProductField.BooleanField -> value?.toString()
    is ProductField.IntegerField -> value?.toString()
    is ProductField.NumberField -> value?.toString()
    is ProductField.StringField -> value?.ifEmpty { null }
    is ProductField.DateField -> formattedDate
    is ProductField.DateTimeField -> value?.atZone(ZoneId.systemDefault())?.toOffsetDateTime()?.toString()
    is ProductField.ChoiceField -> selectedItem?.value
    is ProductField.GeoField -> value?.let { "${it.latitude},${it.longitude}" }
}
