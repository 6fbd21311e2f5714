/*
 * Models a passenger option as a Serializable sealed hierarchy. Its three data subclasses share an
 * id, a type, a name, optional texts and a link, and differ only in the nullable type of their
 * value. The extension functions in SylaVo.kt branch on the subclass to read, check or replace
 * that value. Data-class copy keeps every other field unchanged.
 */
package app.booking2

import java.io.Serializable

/**
 * Sealed with three value kinds; the when blocks in SylaVo.kt are exhaustive over them,
 * so a new subclass must be handled there.
 */
sealed class PassengerOption : Serializable {

    /**
     * An id equal to "public_transport_ticket" is what isPublicTransportTicket checks for.
     */
    abstract val id: String
    abstract val type: PassengerOptionType
    abstract val name: String
    abstract val info: String?
    abstract val description: String?
    abstract val link: Link?

    enum class PassengerOptionType {
        ACCOMPANYING,
        BAHNCARD,
        BICYCLE,
        CHILDSEAT,
        FALLBACK,
        DOG,
        DEUTSCHLANDTICKET,
        LUGGAGE,
        NATIONAL_TICKET,
        PUBLIC_TRANSPORT_TICKET,
        PUSHCHAIR,
        WALKER,
        WHEELCHAIR,
        ID_CARD,
        DISABLED_PASS
    }

    data class Link(
        val text: String,
        val url: String
    ) : Serializable

    /**
     * withValue replaces this value only when given a Boolean argument; any other argument type
     * throws.
     */
    data class BooleanPassengerOption(
        override val id: String,
        override val type: PassengerOptionType,
        override val name: String,
        override val info: String?,
        override val description: String?,
        override val link: Link?,
        val value: Boolean?
    ) : PassengerOption()

    /**
     * withValue accepts any Number here and truncates it with toInt, so 2.7 is stored as 2.
     */
    data class IntegerPassengerOption(
        override val id: String,
        override val type: PassengerOptionType,
        override val name: String,
        override val info: String?,
        override val description: String?,
        override val link: Link?,
        val value: Int?
    ) : PassengerOption()

    data class StringPassengerOption(
        override val id: String,
        override val type: PassengerOptionType,
        override val name: String,
        override val info: String?,
        override val description: String?,
        override val link: Link?,
        val value: String?
    ) : PassengerOption()
}
