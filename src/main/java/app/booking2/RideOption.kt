/*
 * Defines a sealed, serializable family of named options whose payload is a nullable string,
 * integer or boolean, with one data subclass per payload type.
 */
package app.booking2

import java.io.Serializable

sealed class RideOption : Serializable {
    abstract val id: String
    abstract val name: String
    /**
     * Category tag, set independently of which payload subclass carries the value.
     */
    abstract val type: RideOptionType

    enum class RideOptionType {
        BOOK_FOR_OTHERS,
        FALLBACK,
        STORAGE,
    }

    data class StringRideOption(
        override val id: String, override val name: String, override val type: RideOptionType, val value: String?
    ) : RideOption(), Serializable

    data class IntegerRideOption(
        override val id: String, override val name: String, override val type: RideOptionType, val value: Int?
    ) : RideOption(), Serializable

    data class BooleanRideOption(
        override val id: String, override val name: String, override val type: RideOptionType, val value: Boolean?
    ) : RideOption(), Serializable

}
