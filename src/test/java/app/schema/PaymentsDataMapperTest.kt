package app.schema

import app.descriptors.KotlinType
import json.AnalyticsEventBuilder
import json.JsonDecodingException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class PaymentsDataMapperTest {
    private fun schema(vararg values: Pair<String, Any?>) =
        AnalyticsEventBuilder.newBuilder().apply { values.forEach { (key, value) -> put(key, value) } }.build()

    @Test
    fun anEventSchemaNeedsItsNameAndKeepsItsProperties() {
        val properties = schema("fare" to 12)
        val mapper = PaymentsDataMapper(schema("type" to "RideBooked", "name" to "ride_booked", "properties" to properties))
        assertEquals("ride_booked", mapper.getName())
        assertSame(properties, mapper.getProperties())
        assertEquals(KotlinType("RideBooked"), mapper.getType())

        assertNull(PaymentsDataMapper(schema("type" to "RideBooked", "name" to "ride_booked")).getProperties()["fare"])
        assertThrows(JsonDecodingException::class.java) { PaymentsDataMapper(schema("type" to "RideBooked")) }
        assertThrows(NullPointerException::class.java) { PaymentsDataMapper(schema("type" to "RideBooked", "name" to null)) }
    }
}
