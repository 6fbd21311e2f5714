package app.formatting

import android.location.Address
import api.models.Location

/** The formatter the module hands out, both as [PrimaryFormatter] and as [AddressFormatter]. */
interface PrimaryFormatter : AddressFormatter

/**
 * Joins the present address parts: street with number, then postal code with city. A location
 * with a name (a station, a place) shows the name instead of its street.
 */
class AddressFormatterImpl : PrimaryFormatter {

    // None for no address: a station read back from saved state (the app brought back in a new process) has none.
    override fun formatSummary(address: Location?): String =
        listOfNotNull(street(address?.streetName, address?.streetNumber), address?.city?.takeIf { it.isNotBlank() })
            .joinToString(", ")

    override fun formatLocation(data: Location): String =
        data.locationName?.takeIf { it.isNotBlank() } ?: join(
            street(data.streetName, data.streetNumber),
            place(data.postalCode, data.city),
        )

    override fun formatPostalAddress(address: Address): String =
        address.getAddressLine(0)?.takeIf { it.isNotBlank() } ?: join(
            street(address.thoroughfare, address.subThoroughfare),
            place(address.postalCode, address.locality),
        )

    private fun street(name: String?, number: String?): String? =
        listOfNotNull(name, number).filter { it.isNotBlank() }.joinToString(" ").ifEmpty { null }

    private fun place(postalCode: String?, city: String?): String? = street(postalCode, city)

    private fun join(vararg parts: String?): String = parts.filterNotNull().joinToString(", ")
}
