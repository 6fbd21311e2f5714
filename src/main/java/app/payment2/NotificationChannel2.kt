/*
 * Moshi enum for notification channels, sms and email, with UNSUPPORTED named as the fallback.
 */
package app.payment2

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = false)
@json.Fallback(name = "UNSUPPORTED")
enum class NotificationChannel2 {
    @Json(name = "sms")
    SMS,
    @Json(name = "email")
    EMAIL,
    UNSUPPORTED
}
