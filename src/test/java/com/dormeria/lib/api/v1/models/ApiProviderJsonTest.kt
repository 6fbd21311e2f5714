/*
 * Reads ApiProvider JSON through a Moshi adapter built with json.Fallback.FACTORY. One test checks
 * that unknown keys are skipped, that unknown payment method names are tolerated, and that a read
 * object writes back to an equal one. The other checks that missing or null required values fail
 * with messages giving their JSON path. One template, provider, builds every document, and its
 * parameters let a test null the name, drop features or change a nested field.
 */
package com.dormeria.lib.api.v1.models

import app.payment2.PaymentSource
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiProviderJsonTest {

    /**
     * Built once per test instance and shared by both tests.
     */
    private val adapter = Moshi.Builder().add(json.Fallback.FACTORY).build().adapter(ApiProvider::class.java)

    private val features = """{"payment":true,"service_credits":false,"non_purchasable_personal_discounts":false,
        "purchasable_personal_discounts":true,"promo_codes":true,"analytics_tracking":false,"user_email_required":true,
        "marketing_automation":false,"referrals":null,"minimum_age_confirmation":{"minimum_age":16},"newsletter":false,
        "receipts":true,"apply_for_non_purchasable_personal_discounts":false,"tickets":true,"later_feature":1}"""

    /**
     * name is inserted raw, so it brings its own quotes; passing "null" gives a JSON null, not a
     * string. A null features leaves out the key and its trailing comma.
     */
    private fun provider(name: String = "\"Town Bus\"", features: String? = this.features) = """{"name":$name,
        "psp":"stripe","ride_payment_method_types":["cash","stripe","bitcoin"],"ticketing_payment_method_types":[],
        "service_credit_payment_method_types":[],"personal_discount_payment_method_types":[],"tip_payment_method_types":["stripe"],
        "stripe_payment_method_types":null,"unknown":{"nested":[1,2]},
        ${features?.let { "\"features\":$it," } ?: ""}"custom_urls":[{"name":"Help","url":"https://help.example","sort_key":2}]}"""

    @Test
    fun generatedAdapterReadsSkipsUnknownKeysAndRoundTrips() {
        val read = adapter.fromJson(provider())!!
        // Confirms that Moshi chose the code-generated adapter for ApiProvider even with the extra
        // factory added.
        assertTrue(adapter.toString().startsWith("GeneratedJsonAdapter(ApiProvider)"))
        // The list has three entries but the field is a set; "bitcoin" matches no PaymentSource
        // and is read as UNSUPPORTED.
        assertEquals(setOf(PaymentSource.CASH, PaymentSource.STRIPE, PaymentSource.UNSUPPORTED), read.ridePaymentMethodTypes)
        assertEquals(16, read.features.minimumAgeConfirmation?.minimumAge)
        assertEquals(2, read.customUrls.single().sortKey)
        assertNull(read.stripeTypes)
        assertNull(read.creditOptions)
        assertNull(read.features.referrals)
        // Writing and reading again must give an equal object, so no field is lost in either
        // direction.
        assertEquals(read, adapter.fromJson(adapter.toJson(read)))
    }

    @Test
    fun missingOrNullRequiredValuesFail() {
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson(provider(features = null)) }
        // \$ is the JSON root path; the backslash stops Kotlin from treating it as a template.
        assertEquals("Required value 'features' missing at \$", missing.message)
        val nulled = assertThrows(JsonDataException::class.java) { adapter.fromJson(provider(name = "null")) }
        assertEquals("Non-null value 'name' was null at \$.name", nulled.message)
        val nestedNull = assertThrows(JsonDataException::class.java) {
            // referrals is turned from null into an object whose required description is null, so
            // the error path reaches three levels deep.
            adapter.fromJson(provider(features = features.replace("\"referrals\":null", "\"referrals\":{\"description\":null}")))
        }
        assertEquals("Non-null value 'description' was null at \$.features.referrals.description", nestedNull.message)
    }
}
