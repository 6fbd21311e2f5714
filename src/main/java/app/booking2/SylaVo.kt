/*
 * Extension functions on PassengerOption that read a value, decide whether it counts as missing,
 * match the public transport ticket by id, and return a copy carrying a new value. Each when
 * branches over the three subclasses.
 */
package app.booking2

fun PassengerOption.getValue(): Any? =
    when (this) {
        is PassengerOption.BooleanPassengerOption -> value
        is PassengerOption.IntegerPassengerOption -> value
        is PassengerOption.StringPassengerOption -> value
    }

/**
 * A Boolean option counts as set only when its value is true, so false and null are treated the
 * same.
 */
fun PassengerOption.isValueMissing(): Boolean =
    when (this) {
        is PassengerOption.BooleanPassengerOption -> value != true
        is PassengerOption.IntegerPassengerOption -> value == null || value == 0
        is PassengerOption.StringPassengerOption -> value.isNullOrBlank()
    }

fun PassengerOption.isPublicTransportTicket(): Boolean = id == "public_transport_ticket"

fun PassengerOption.withValue(value: Any): PassengerOption =
    if (this is PassengerOption.BooleanPassengerOption && value is Boolean) {
        copy(value = value)
    } else if (this is PassengerOption.IntegerPassengerOption && value is Number) {
        // Negative counts leave the option unchanged
        if (value.toInt() < 0) this else copy(value = value.toInt())
    } else if (this is PassengerOption.StringPassengerOption && value is String) {
        copy(value = value)
    } else {
        // A mismatched pair, such as a String given to an Integer option, throws
        // IllegalStateException.
        error("Try to put a ${value::class} with value $value to an ${this::class} which is not supported...")
    }
