/*
 * Converts a backend ApiProduct into the app's BookingConstraints. toProduct runs the three public
 * list mappers with filtering on, and copies the name-required flag straight from the product's
 * ride options. Each list mapper first drops unbookable entries when asked to. It then builds a
 * boolean, integer or string variant from each entry's data type, or a plain PassengerType for
 * passenger types. An UNSUPPORTED data type removes only that entry, after a warning when WARN
 * logging is enabled. Private enum mappers translate the backend option kinds and send each
 * DEFAULT to FALLBACK; no state is kept, so the functions can be called in any order.
 */
package api.product.mapping

import app.booking2.BookingConstraints
import app.booking2.PassengerOption
import app.booking2.PassengerType
import app.booking2.RideOption
import app.logging.LogLevel
import app.logging.Logger
import com.dormeria.lib.api.v1.models.ApiProduct

/**
 * Passenger and ride entries are kept only when bookable.
 */
fun toProduct(product: ApiProduct): BookingConstraints = BookingConstraints(
    passengerTypes = toPassengerTypes(product.passengerTypes, useActuallySelectable = true),
    sylaVo = toSylaVo(product.sylaVo, useActuallySelectable = true),
    rideOptions = toRideOptions(product.productRideOptions, useActuallySelectable = true),
    userShouldEnterNameIfNoPublicTransportTicket = product.rideOptions.passengers.nameRequiredIfNoPublicTransportTicket,
)

/**
 * A link exists only when both its text and its URL are non-null. Otherwise link is null.
 */
private fun toPassengerOption(passengerOption: ApiProduct.PassengerOption): PassengerOption? {
    val link = passengerOption.localizedLinkText
        ?.let { linkText -> passengerOption.localizedLink?.let { linkUrl -> PassengerOption.Link(linkText, linkUrl) } }
    // The when lists every DataType with no else branch, so a new variant fails compilation until
    // it is handled here and in toRideOptions.
    return when (passengerOption.dataType) {
        // The three branches differ only in the class they build. All of them share the link from
        // above, and value is always null in this mapper's output.
        ApiProduct.DataType.BOOLEAN -> PassengerOption.BooleanPassengerOption(
            id = passengerOption.slug,
            type = toPassengerOptionType(passengerOption.optionType),
            name = passengerOption.localizedName,
            info = passengerOption.localizedInfo,
            description = passengerOption.localizedDescription,
            link = link,
            value = null,
        )
        ApiProduct.DataType.INTEGER -> PassengerOption.IntegerPassengerOption(
            id = passengerOption.slug,
            type = toPassengerOptionType(passengerOption.optionType),
            name = passengerOption.localizedName,
            info = passengerOption.localizedInfo,
            description = passengerOption.localizedDescription,
            link = link,
            value = null,
        )
        ApiProduct.DataType.STRING -> PassengerOption.StringPassengerOption(
            id = passengerOption.slug,
            type = toPassengerOptionType(passengerOption.optionType),
            name = passengerOption.localizedName,
            info = passengerOption.localizedInfo,
            description = passengerOption.localizedDescription,
            link = link,
            value = null,
        )
        // An unsupported data type drops only this option, not the whole product, and mapNotNull
        // in toSylaVo removes the null. The level check skips building the message when
        // warnings are off.
        ApiProduct.DataType.UNSUPPORTED -> {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(passengerOption, "Unsupported DataType from backend for '$passengerOption'", null)
            }
            null
        }
    }
}

/**
 * With useActuallySelectable false, every option is kept. With true, only bookable ones
 * are kept. Input order is preserved.
 */
fun toSylaVo(
    sylaVo: List<ApiProduct.PassengerOption>,
    useActuallySelectable: Boolean,
): List<PassengerOption> {
    // For example, take options A (bookable), B (not bookable) and C (bookable, UNSUPPORTED type).
    // True gives [A] and false gives [A, B], because C is lost at the mapping step either way.
    val selectableSylaVo = sylaVo
        .filter { useActuallySelectable.not() || it.bookable }
    // Filtering runs first, so when useActuallySelectable is true an unbookable option with an
    // unsupported type never reaches toPassengerOption and logs no warning.
    return selectableSylaVo.mapNotNull(::toPassengerOption)
}

/**
 * This reads only slug, optionType, localizedName and localizedInfo, so unlike toPassengerOption
 * it has no failure case and never returns null.
 */
private fun toPassengerType(passengerType: ApiProduct.PassengerType): PassengerType = PassengerType(
    id = passengerType.slug,
    type = toPassengerTypeKind(passengerType.optionType),
    name = passengerType.localizedName,
    info = passengerType.localizedInfo,
)

/**
 * This uses the same filter as toSylaVo. Every kept type maps to exactly one
 * PassengerType, and none are dropped.
 */
fun toPassengerTypes(passengerTypes: List<ApiProduct.PassengerType>, useActuallySelectable: Boolean): List<PassengerType> {
    val selectablePassengerTypes = passengerTypes
        .filter { useActuallySelectable.not() || it.bookable }
    return selectablePassengerTypes.map(::toPassengerType)
}

/**
 * This uses the same bookable filter as toSylaVo, but a RideOption gets only id, name, type and
 * value, with no info, description or link.
 */
fun toRideOptions(rideOptions: List<ApiProduct.RideOptions>, useActuallySelectable: Boolean): List<RideOption> {
    val selectableRideOptions = rideOptions
        .filter { useActuallySelectable.not() || it.bookable }
    // mapNotNull keeps the input order and removes the null returned for UNSUPPORTED entries.
    return selectableRideOptions.mapNotNull { rideOption ->
        when (rideOption.dataType) {
            ApiProduct.DataType.BOOLEAN -> RideOption.BooleanRideOption(
                id = rideOption.slug,
                name = rideOption.localizedName,
                type = toRideOptionType(rideOption.optionType),
                value = null,
            )
            ApiProduct.DataType.INTEGER -> RideOption.IntegerRideOption(
                id = rideOption.slug,
                name = rideOption.localizedName,
                type = toRideOptionType(rideOption.optionType),
                value = null,
            )
            ApiProduct.DataType.STRING -> RideOption.StringRideOption(
                id = rideOption.slug,
                name = rideOption.localizedName,
                type = toRideOptionType(rideOption.optionType),
                value = null,
            )
            // Only this one ride option is dropped, and the rest of the list is still mapped.
            ApiProduct.DataType.UNSUPPORTED -> {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(rideOptions, "Unsupported DataType from backend for '$rideOption'", null)
                }
                null
            }
        }
    }
}

/**
 * The when has no else, so adding a backend OptionType fails compilation until it gets a line
 * here.
 */
private fun toPassengerOptionType(type: ApiProduct.PassengerOption.OptionType) = when (type) {
    ApiProduct.PassengerOption.OptionType.ACCOMPANYING -> PassengerOption.PassengerOptionType.ACCOMPANYING
    ApiProduct.PassengerOption.OptionType.BAHNCARD -> PassengerOption.PassengerOptionType.BAHNCARD
    ApiProduct.PassengerOption.OptionType.BICYCLE -> PassengerOption.PassengerOptionType.BICYCLE
    ApiProduct.PassengerOption.OptionType.CHILDSEAT -> PassengerOption.PassengerOptionType.CHILDSEAT
    ApiProduct.PassengerOption.OptionType.DOG -> PassengerOption.PassengerOptionType.DOG
    // The names differ between the two enums here and for PT_TICKET, so searching one side by the
    // other side's name finds nothing.
    ApiProduct.PassengerOption.OptionType.GERMAN_RAILWAY -> PassengerOption.PassengerOptionType.DEUTSCHLANDTICKET
    ApiProduct.PassengerOption.OptionType.LUGGAGE -> PassengerOption.PassengerOptionType.LUGGAGE
    ApiProduct.PassengerOption.OptionType.NATIONAL_TICKET -> PassengerOption.PassengerOptionType.NATIONAL_TICKET
    ApiProduct.PassengerOption.OptionType.PT_TICKET -> PassengerOption.PassengerOptionType.PUBLIC_TRANSPORT_TICKET
    ApiProduct.PassengerOption.OptionType.PUSHCHAIR -> PassengerOption.PassengerOptionType.PUSHCHAIR
    ApiProduct.PassengerOption.OptionType.WALKER -> PassengerOption.PassengerOptionType.WALKER
    ApiProduct.PassengerOption.OptionType.WHEELCHAIR -> PassengerOption.PassengerOptionType.WHEELCHAIR
    ApiProduct.PassengerOption.OptionType.ID_CARD -> PassengerOption.PassengerOptionType.ID_CARD
    ApiProduct.PassengerOption.OptionType.DISABLED_PASS -> PassengerOption.PassengerOptionType.DISABLED_PASS
    // DEFAULT is the only backend value that reaches FALLBACK.
    ApiProduct.PassengerOption.OptionType.DEFAULT,
    -> PassengerOption.PassengerOptionType.FALLBACK
}

/**
 * This is exhaustive like toPassengerOptionType, and the default variant becomes FALLBACK.
 */
private fun toPassengerTypeKind(type: ApiProduct.PassengerType.OptionType) = when (type) {
    ApiProduct.PassengerType.OptionType.ADULT -> PassengerType.PassengerKind.ADULT
    ApiProduct.PassengerType.OptionType.CHILD -> PassengerType.PassengerKind.CHILD
    ApiProduct.PassengerType.OptionType.INFANT -> PassengerType.PassengerKind.INFANT
    ApiProduct.PassengerType.OptionType.DEFAULT,
    -> PassengerType.PassengerKind.FALLBACK
}

/**
 * This is exhaustive like toPassengerOptionType, and the default variant becomes FALLBACK.
 */
private fun toRideOptionType(type: ApiProduct.RideOptions.OptionType) = when (type) {
    ApiProduct.RideOptions.OptionType.BOOK_FOR_OTHERS -> RideOption.RideOptionType.BOOK_FOR_OTHERS
    ApiProduct.RideOptions.OptionType.STORAGE -> RideOption.RideOptionType.STORAGE
    ApiProduct.RideOptions.OptionType.DEFAULT,
    -> RideOption.RideOptionType.FALLBACK
}
