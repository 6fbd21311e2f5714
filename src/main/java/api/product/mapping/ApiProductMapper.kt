package api.product.mapping

import app.booking2.BookingConstraints
import app.booking2.PassengerOption
import app.booking2.PassengerType
import app.booking2.RideOption
import app.logging.LogLevel
import app.logging.Logger
import com.dormeria.lib.api.v1.models.ApiProduct

/**
 * Passenger and ride entries are kept only when actuallySelectable. Payment options pass through
 * unfiltered.
 */
fun toProduct(product: ApiProduct): BookingConstraints = BookingConstraints(
    passengerTypes = toPassengerTypes(product.passengerTypes, useActuallySelectable = true),
    sylaVo = toSylaVo(product.sylaVo, useActuallySelectable = true),
    rideOptions = toRideOptions(product.rideOptions, useActuallySelectable = true),
    paymentOptions = product.settings.payment.options,
)

/**
 * A link exists only when both linkText and linkUrl are non-null. Otherwise link is null.
 */
private fun toPassengerOption(passengerOption: ApiProduct.PassengerOption): PassengerOption? {
    val link = passengerOption.linkText
        ?.let { linkText -> passengerOption.linkUrl?.let { linkUrl -> PassengerOption.Link(linkText, linkUrl) } }
    return when (passengerOption.dataType) {
        ApiProduct.DataType.BOOLEAN -> PassengerOption.BooleanPassengerOption(
            optionCode = passengerOption.optionCode,
            type = toPassengerOptionType(passengerOption.type),
            shortDescription = passengerOption.shortDescription,
            description = passengerOption.description,
            selected = passengerOption.selected,
            link = link,
        )
        ApiProduct.DataType.INTEGER -> PassengerOption.IntegerPassengerOption(
            optionCode = passengerOption.optionCode,
            type = toPassengerOptionType(passengerOption.type),
            shortDescription = passengerOption.shortDescription,
            description = passengerOption.description,
            selected = passengerOption.selected,
            link = link,
        )
        ApiProduct.DataType.STRING -> PassengerOption.StringPassengerOption(
            optionCode = passengerOption.optionCode,
            type = toPassengerOptionType(passengerOption.type),
            shortDescription = passengerOption.shortDescription,
            description = passengerOption.description,
            selected = passengerOption.selected,
            link = link,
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
 * With useActuallySelectable false, every option is kept. With true, only actuallySelectable ones
 * are kept. Input order is preserved.
 */
fun toSylaVo(
    sylaVo: List<ApiProduct.PassengerOption>,
    useActuallySelectable: Boolean,
): List<PassengerOption> {
    val selectableSylaVo = sylaVo
        .filter { useActuallySelectable.not() || it.actuallySelectable }
    return selectableSylaVo.mapNotNull(::toPassengerOption)
}

private fun toPassengerType(passengerType: ApiProduct.PassengerType): PassengerType = PassengerType(
    id = passengerType.id,
    kind = toPassengerTypeKind(passengerType.type),
    maxCount = passengerType.maxCount,
    maxAge = passengerType.maxAge,
)

/**
 * This uses the same filter as toSylaVo. Every kept type maps to exactly one
 * PassengerType, and none are dropped.
 */
fun toPassengerTypes(passengerTypes: List<ApiProduct.PassengerType>, useActuallySelectable: Boolean): List<PassengerType> {
    val selectablePassengerTypes = passengerTypes
        .filter { useActuallySelectable.not() || it.actuallySelectable }
    return selectablePassengerTypes.map(::toPassengerType)
}

fun toRideOptions(rideOptions: List<ApiProduct.RideOptions>, useActuallySelectable: Boolean): List<RideOption> {
    val selectableRideOptions = rideOptions
        .filter { useActuallySelectable.not() || it.actuallySelectable }
    return selectableRideOptions.mapNotNull { rideOption ->
        when (rideOption.dataType) {
            ApiProduct.DataType.BOOLEAN -> RideOption.BooleanRideOption(
                id = rideOption.id,
                description = rideOption.description,
                type = toRideOptionType(rideOption.type),
            )
            ApiProduct.DataType.INTEGER -> RideOption.IntegerRideOption(
                id = rideOption.id,
                description = rideOption.description,
                type = toRideOptionType(rideOption.type),
            )
            ApiProduct.DataType.STRING -> RideOption.StringRideOption(
                id = rideOption.id,
                description = rideOption.description,
                type = toRideOptionType(rideOption.type),
            )
            // The option is dropped with a warning, as for passenger options.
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
 * There is no else branch, so a new API type must be added here before this compiles. Some names
 * differ between the two sides, such as GERMAN_RAILWAY and PT_TICKET, so entries cannot be paired
 * by name.
 */
private fun toPassengerOptionType(type: ApiProduct.PassengerOption.Type) = when (type) {
    ApiProduct.PassengerOption.Type.ACCOMPANYING -> PassengerOption.PassengerOptionType.ACCOMPANYING
    ApiProduct.PassengerOption.Type.BAHNCARD -> PassengerOption.PassengerOptionType.BAHNCARD
    ApiProduct.PassengerOption.Type.BICYCLE -> PassengerOption.PassengerOptionType.BICYCLE
    ApiProduct.PassengerOption.Type.CHILDSEAT -> PassengerOption.PassengerOptionType.CHILDSEAT
    ApiProduct.PassengerOption.Type.DOG -> PassengerOption.PassengerOptionType.DOG
    ApiProduct.PassengerOption.Type.GERMAN_RAILWAY -> PassengerOption.PassengerOptionType.DEUTSCHLANDTICKET
    ApiProduct.PassengerOption.Type.LUGGAGE -> PassengerOption.PassengerOptionType.LUGGAGE
    ApiProduct.PassengerOption.Type.NATIONAL_TICKET -> PassengerOption.PassengerOptionType.NATIONAL_TICKET
    ApiProduct.PassengerOption.Type.PT_TICKET -> PassengerOption.PassengerOptionType.PUBLIC_TRANSPORT_TICKET
    ApiProduct.PassengerOption.Type.PUSHCHAIR -> PassengerOption.PassengerOptionType.PUSHCHAIR
    ApiProduct.PassengerOption.Type.WALKER -> PassengerOption.PassengerOptionType.WALKER
    ApiProduct.PassengerOption.Type.WHEELCHAIR -> PassengerOption.PassengerOptionType.WHEELCHAIR
    ApiProduct.PassengerOption.Type.ID_CARD -> PassengerOption.PassengerOptionType.ID_CARD
    ApiProduct.PassengerOption.Type.DISABLED_PASS -> PassengerOption.PassengerOptionType.DISABLED_PASS
    // Both default variants collapse to FALLBACK.
    ApiProduct.PassengerOption.Type.DEFAULT,
    ApiProduct.PassengerOption.Type.DEFAULT_ALT,
    -> PassengerOption.PassengerOptionType.FALLBACK
}

/**
 * This is exhaustive like toPassengerOptionType, and both default variants become FALLBACK.
 */
private fun toPassengerTypeKind(type: ApiProduct.PassengerType.Type) = when (type) {
    ApiProduct.PassengerType.Type.ADULT -> PassengerType.PassengerKind.ADULT
    ApiProduct.PassengerType.Type.CHILD -> PassengerType.PassengerKind.CHILD
    ApiProduct.PassengerType.Type.INFANT -> PassengerType.PassengerKind.INFANT
    ApiProduct.PassengerType.Type.DEFAULT,
    ApiProduct.PassengerType.Type.DEFAULT_ALT,
    -> PassengerType.PassengerKind.FALLBACK
}

/**
 * This is exhaustive like toPassengerOptionType, and both default variants become FALLBACK.
 */
private fun toRideOptionType(type: ApiProduct.RideOptions.Type) = when (type) {
    ApiProduct.RideOptions.Type.BOOK_FOR_OTHERS -> RideOption.RideOptionType.BOOK_FOR_OTHERS
    ApiProduct.RideOptions.Type.STORAGE -> RideOption.RideOptionType.STORAGE
    ApiProduct.RideOptions.Type.DEFAULT,
    ApiProduct.RideOptions.Type.DEFAULT_ALT,
    -> RideOption.RideOptionType.FALLBACK
}
