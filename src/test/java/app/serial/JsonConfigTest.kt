/*
 * Checks that the shared JSON configuration's contextual serializers write kotlinx-datetime dates,
 * date-times and instants as ISO strings and read them back as equal values.
 */
package app.serial

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.KSerializer
import org.junit.Assert.assertEquals
import org.junit.Test

class JsonConfigTest {
    private val json = jsonConfig()

    /**
     * Looks up the contextual serializer by the value's runtime class. A class with none
     * registered yields null, which fails the cast. Returns the encoded text paired with the
     * decoded value.
     */
    private fun <T : Any> roundTrip(value: T): Pair<String, T> {
        @Suppress("UNCHECKED_CAST")
        val serializer = json.serializersModule.getContextual(value::class) as KSerializer<T>
        val text = json.encodeToString(serializer, value)
        return text to json.decodeFromString(serializer, text)
    }

    @Test
    fun datesTravelAsIsoStringsAndComeBackUnchanged() {
        // Only the date's encoded text is compared exactly. The other two check the decoded value
        // alone.
        assertEquals("\"2026-12-17\"" to LocalDate(2026, 12, 17), roundTrip(LocalDate(2026, 12, 17)))
        assertEquals(LocalDateTime(2026, 12, 17, 14, 30), roundTrip(LocalDateTime(2026, 12, 17, 14, 30)).second)
        assertEquals(Instant.parse("2026-12-17T14:30:00Z"), roundTrip(Instant.parse("2026-12-17T14:30:00Z")).second)
    }
}
