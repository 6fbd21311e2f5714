/*
 * Checks that createCountryInfo pairs a region code with its name in the current default locale,
 * and that a full country name instead of a code fails with IllformedLocaleException.
 */
package checkout.form

import java.util.IllformedLocaleException
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class CountryInfoTest {
    @Test
    fun regionCodeGetsItsNameInTheDefaultLocaleAndAMalformedCodeIsRefused() {
        // Locale.setDefault changes the whole JVM, so the old default is kept and restored in
        // finally to stop it leaking into later tests.
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            assertEquals(CountryProvider.CountryInfo("AT", "Österreich"), createCountryInfo("AT"))
            Locale.setDefault(Locale.UK)
            assertEquals(CountryProvider.CountryInfo("AT", "Austria"), createCountryInfo("AT"))
            runCatching { createCountryInfo("Austria") }.let { assertEquals(IllformedLocaleException::class.java, it.exceptionOrNull()?.javaClass) }
        } finally {
            Locale.setDefault(before)
        }
    }
}
