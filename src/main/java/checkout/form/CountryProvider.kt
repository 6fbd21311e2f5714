package checkout.form

import ui.Call

interface CountryProvider {
    operator fun invoke(): Call

    /**
     * Pairs a region code with the name shown to the user.
     */
    data class CountryInfo(
        val countryCode: String,
        val displayCountry: String,
    )
}
