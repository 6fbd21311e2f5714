package app.payment3

import java.util.Currency

/**
 * Minor units per major unit for each ISO 4217 currency with decimal minor units (100 for EUR,
 * 1 for JPY, 1000 for KWD). Currencies without a defined minor unit have no entry.
 */
internal val currencyDivisors: Map<String, Int> = Currency.getAvailableCurrencies()
    .filter { it.defaultFractionDigits >= 0 }
    .associate { currency ->
        currency.currencyCode to (1..currency.defaultFractionDigits).fold(1) { divisor, _ -> divisor * 10 }
    }
