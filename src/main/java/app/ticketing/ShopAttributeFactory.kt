/*
 * Turns a backend product attribute into a form field, choosing the field kind from the
 * attribute's data type and format. Each field gets the attribute's name, label, description and
 * required flag, the caller's usage and no error, and date kinds also read the current time from
 * the given time provider. Attributes it cannot map are logged as warnings and returned as null,
 * which both repositories drop with mapNotNull.
 */
package app.ticketing

import api.models.ProductAttribute
import api.models.ProductAttribute.DataType
import api.models.ProductAttribute.Format
import app.logging.LogLevel
import app.logging.Logger
import app.time.TimeProvider2
import product.ProductField
import product.ProductField.BooleanField
import product.ProductField.ChoiceField
import product.ProductField.DateField
import product.ProductField.DateTimeField
import product.ProductField.FieldUsage
import product.ProductField.GeoField
import product.ProductField.IntegerField
import product.ProductField.NumberField
import product.ProductField.StringField

object ShopAttributeFactory {

    /**
     * Attribute names that get special date handling; a date attribute with any other name gets
     * DateFieldKind.NONE.
     */
    private object CodingKeys {
        const val BIRTH_DATE = "birth_date"
        const val START_DATE = "valid_from"
    }

    /**
     * Matches the name exactly, so "birth_date" gives BIRTHDAY, "valid_from" gives FUTURE and any
     * other name, even one differing only in letter case, gives NONE.
     */
    private fun attributeTypeFor(name: String): DateField.DateFieldKind =
        when (name) {
            CodingKeys.BIRTH_DATE -> DateField.DateFieldKind.BIRTHDAY
            CodingKeys.START_DATE -> DateField.DateFieldKind.FUTURE
            else -> DateField.DateFieldKind.NONE
        }

    private fun ProductAttribute.AttributeOption.toFieldOption() =
        ChoiceField.FieldOption(value, label, id, isDefault)

    fun create(
        attribute: ProductAttribute,
        type: FieldUsage,
        timeProvider: TimeProvider2,
    ): ProductField? {
        val name = attribute.name
        val label = attribute.label
        val description = attribute.description
        val required = attribute.isRequired
        // Every field is created with no error set.
        val error = null

        // Branches are tried top to bottom, so order matters: a STRING with DATE or DATETIME
        // format becomes a date field even if it has options, and only a STRING with neither
        // format and no options reaches StringField.
        return when {
            attribute.dataType == DataType.BOOLEAN ->
                BooleanField(name, label, description, required, type, error)

            attribute.dataType == DataType.INTEGER ->
                IntegerField(name, label, description, required, type, error)

            attribute.dataType == DataType.NUMBER ->
                NumberField(name, label, description, required, type, error)

            // The current time is read once here, when the field is built.
            attribute.dataType == DataType.STRING && attribute.format == Format.DATE ->
                DateField(
                    name,
                    label,
                    description,
                    required,
                    type,
                    error,
                    null,
                    timeProvider.now(),
                    attributeTypeFor(name),
                )

            // As with DateField, the current time is taken once at creation.
            attribute.dataType == DataType.STRING && attribute.format == Format.DATETIME ->
                DateTimeField(
                    name,
                    label,
                    description,
                    required,
                    type,
                    error,
                    null,
                    null,
                    null,
                    timeProvider.now(),
                )

            // Each backend option keeps its value, label, id and default flag.
            attribute.dataType == DataType.STRING && attribute.hasOptions ->
                ChoiceField(name, label, description, required, type, attribute.options.map { it.toFieldOption() }, error)

            attribute.dataType == DataType.STRING ->
                StringField(name, label, description, required, type, error)

            // ProductPrices.toPriceMap reads this field's value with !!, so it must be filled
            // before products are requested.
            attribute.dataType == DataType.OBJECT && attribute.format == Format.GEOLOCATION ->
                GeoField(name, label, description, required, type, null, null, error)

            else -> {
                // An OBJECT without GEOLOCATION format, or any other data type, ends here; the
                // attribute is the log tag and its text is in the message.
                if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(
                    attribute,
                    "Unsupported DataType from backend for '$attribute'",
                    null,
                )
                null
            }
        }
    }
}
