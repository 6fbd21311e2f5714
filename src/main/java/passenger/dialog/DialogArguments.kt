package passenger.dialog

import api.product.mapping.Passenger
import app.booking2.PassengerType
import java.io.Serializable

/**
 * What the passenger selection dialog opens with: the passenger types on offer, the dialog
 * settings and, when editing, the passenger being changed. Serializable so it can travel in the
 * dialog's arguments.
 */
sealed class DialogArguments : Serializable {
    abstract val group: Group
    abstract val config: Config
    abstract val passenger: Passenger?

    /** Adds a new passenger; no passenger is preselected. */
    data class Add(override val group: Group, override val config: Config) : DialogArguments() {
        override val passenger: Passenger? get() = null
    }

    /** Changes [passenger], who is preselected. */
    data class Edit(
        override val passenger: Passenger,
        override val group: Group,
        override val config: Config,
    ) : DialogArguments()

    /** The passenger types the dialog offers, in display order. */
    data class Group(val types: List<PassengerType>) : Serializable

    /** allowMultiple: the booking may hold several passengers, so names can be entered. */
    data class Config(val allowMultiple: Boolean) : Serializable
}
