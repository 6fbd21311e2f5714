/*
 * Builds a CountryInfo from a region code, naming the country in the default locale.
 */
package checkout.form

import java.util.Locale

internal fun createCountryInfo(variant: String): CountryProvider.CountryInfo {
    val displayCountry = Locale.Builder()
        .setRegion(variant)
        .build().displayCountry
    return CountryProvider.CountryInfo(variant, displayCountry)
}
