/*
 * Holds the account data sent for SelvaTec: the email, the person, the residence address and an
 * optional payment method type. Each field is written under the JSON name given in its annotation,
 * not under its Kotlin name.
 */
package com.dormeria.lib.api.v1.models

import app.payment2.PaymentMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiSelvaTecAccountRequest(
    @Json(name = "email") val emailAddress: String,
    val person: Person,
    @Json(name = "address_residence") val address: Address,
    @Json(name = "payment_method_type") val paymentMethodType: PaymentMethod?,
) {
    @JsonClass(generateAdapter = true)
    data class Person(
        val gender: Gender,
        @Json(name = "forename") val firstName: String,
        @Json(name = "surname") val lastName: String,
        @Json(name = "birth") val dateOfBirth: String,
    ) {
        /**
         * Each gender is written as its lowercase JSON name, for example FEMALE becomes "female".
         */
        enum class Gender {
            @Json(name = "male") MALE,
            @Json(name = "female") FEMALE,
            @Json(name = "diverse") DIVERSE,
        }
    }

    /**
     * The JSON key to1 carries the recipient, and street holds the street and house number
     * together in one string.
     */
    @JsonClass(generateAdapter = true)
    data class Address(
        @Json(name = "to1") val recipient: String,
        @Json(name = "street") val streetWithHouseNo: String,
        @Json(name = "post_code") val zipCode: String,
        val place: String,
        val country: String,
    )
}
