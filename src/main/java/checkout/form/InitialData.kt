/*
 * Holds the prefilled payer details and country choices that a checkout form starts with.
 */
package checkout.form

data class InitialData(
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val email: String,
    val countries: List<CountryProvider.CountryInfo>,
    val initialCountry: CountryProvider.CountryInfo,
)
