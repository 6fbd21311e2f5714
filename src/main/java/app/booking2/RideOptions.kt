/*
 * Reads and replaces a ride option's payload whatever its subclass. withTypedValue unwraps a typed
 * value and passes it to withValue, which returns an updated copy and throws IllegalStateException
 * when the option kind and value type do not match.
 */
package app.booking2

import api.models.AnyValue

/**
 * Exposes whichever subclass's nullable payload as Any?, so callers need not cast.
 */
val RideOption.value: Any?
    get() = when (this) {
        is RideOption.BooleanRideOption -> this.value
        is RideOption.IntegerRideOption -> this.value
        is RideOption.StringRideOption -> this.value
    }

fun RideOption.withTypedValue(value: AnyValue): RideOption {
    if (this is RideOption.BooleanRideOption && value is AnyValue.BooleanValue) {
        return withValue(value.value)
    }
    if (this is RideOption.IntegerRideOption && value is AnyValue.IntValue) {
        return withValue(value.value)
    }
    if (this is RideOption.StringRideOption && value is AnyValue.StringValue) {
        return withValue(value.value)
    }

    error("Try to put a ${value::class} with value $value to an ${this::class} which is not supported...")
}

fun RideOption.withValue(value: Any): RideOption {
    // A boxed Kotlin Boolean is a java.lang.Boolean at runtime, so this matches any Boolean
    // argument.
    if (this is RideOption.BooleanRideOption && value is java.lang.Boolean) {
        return copy(value = value.booleanValue())
    }
    if (this is RideOption.IntegerRideOption && value is Number) {
        // Negative numbers are ignored and leave the option unchanged
        return if (value.toInt() < 0) {
            this
        } else {
            copy(value = value.toInt())
        }
    }
    if (this is RideOption.StringRideOption && value is String) {
        return copy(value = value)
    }

    error("Try to put a ${value::class} with value $value to an ${this::class} which is not supported...")
}
