/*
 * Describes one passenger with an optional name, a type and options, and is Serializable so that
 * Booking can parcel it.
 */
package api.product.mapping

import app.booking2.PassengerOption
import app.booking2.PassengerType
import java.io.Serializable

data class Passenger(
    val name: Name?,
    val type: PassengerType,
    val options: List<PassengerOption>,
) : Serializable {

    data class Name(val firstName: String, val lastName: String) : Serializable
}
