/*
 * Carries a booking's verification code, read from and written to the JSON field
 * "verification_code".
 */
package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dormeria.passenger.api.models.ApiBooking")
data class ApiBooking(
    @SerialName("verification_code")
    val verificationCode: String
) {
    companion object {}
}
