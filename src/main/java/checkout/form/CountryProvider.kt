/*
 * Supplies the selectable countries as one asynchronous list of codes and names.
 */
package checkout.form

import io.reactivex.rxjava3.core.Single

interface CountryProvider {
    operator fun invoke(): Single<List<CountryInfo>>

    data class CountryInfo(
        val countryCode: String,
        val displayCountry: String,
    )
}
