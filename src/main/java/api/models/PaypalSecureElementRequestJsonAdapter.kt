package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlinx.serialization.json.Json

/**
 * Writes PaypalSecureElementRequest as the API takes it, its payment method in that model's own serialized form. The
 * request is only ever sent, not read.
 */
class PaypalSecureElementRequestJsonAdapter : JsonAdapter<PaypalSecureElementRequest>() {
    override fun fromJson(reader: JsonReader): PaypalSecureElementRequest =
        throw UnsupportedOperationException("PaypalSecureElementRequest is a request body and is not read")

    override fun toJson(writer: JsonWriter, value: PaypalSecureElementRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("payment_method").valueSink().use { it.writeUtf8(Json.encodeToString(ApiPaymentMethodRequest.serializer(), value.paymentMethod)) }
        writer.name("paypal_secure_element").value(value.paypalSecureElement)
        writer.endObject()
    }
}
