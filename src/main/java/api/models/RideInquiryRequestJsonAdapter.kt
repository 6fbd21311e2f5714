/*
 * Serializes a ride inquiry with a streaming JsonWriter: toJson opens the object, writes the
 * product id and passengers, and hands each place to writePlace right after its field name is
 * written.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Writes RideInquiryRequest as the API takes it; the request is only ever sent, not read. */
class RideInquiryRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RideInquiryRequest>() {
    override fun fromJson(reader: JsonReader): RideInquiryRequest =
        throw UnsupportedOperationException("RideInquiryRequest is a request body and is not read")

    override fun toJson(writer: JsonWriter, value: RideInquiryRequest?) {
        // A null request throws rather than writing JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // The request's rideId is sent under the key product_id.
        writer.name("product_id").value(value.rideId)
        writer.name("departure")
        writePlace(writer, value.departure)
        writer.name("arrival")
        writePlace(writer, value.arrival)
        writer.name("passengers")
        // A null list writes passengers as null, an empty one as []; only each passenger's type is
        // sent.
        value.passengers?.let { passengers ->
            writer.beginArray()
            passengers.forEach { writer.beginObject().name("type").value(it.type).endObject() }
            writer.endArray()
        } ?: writer.nullValue()
        writer.endObject()
    }

    private fun writePlace(writer: JsonWriter, place: RideInquiryRequest.Place) {
        writer.beginObject()
        // Null fields are written as JSON null only when the writer serializes nulls; otherwise
        // Moshi drops the key.
        writer.name("lat").value(place.lat)
        writer.name("lng").value(place.lng)
        writer.name("name").value(place.name)
        writer.name("nearby_place").value(place.nearbyPlace)
        writer.name("railway_station_name").value(place.railwayStationName)
        writer.name("address").value(place.address)
        writer.name("city").value(place.city)
        writer.name("address_number").value(place.addressNumber)
        writer.name("zip").value(place.zip)
        // lounge goes out as the Instant's ISO-8601 text from toString.
        writer.name("lounge").value(place.lounge?.toString())
        writer.name("optional_address_text").value(place.optionalAddressText)
        writer.endObject()
    }
}
