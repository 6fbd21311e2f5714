/*
 * Converts ApiProvider values to and from JSON objects with Moshi, mapping snake_case keys such as
 * "ride_payment_method_types" to the model's properties. The constructor asks the given Moshi for
 * one delegate adapter per value type, and several fields share a delegate. Both fromJson and
 * toJson send every field through these delegates. Reading gathers fields into local nullable
 * variables in any key order, then checks the required ones once the object closes and builds the
 * model. Writing emits all keys in the same order as the options table.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.payment2.PaymentMethod
import app.payment2.PaymentSource
import app.payment2.RecurringPaymentMethod

/**
 * Keeps no mutable state after construction: each fromJson call holds its progress in local
 * variables, and toJson reads only the value passed in.
 */
class ApiProviderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiProvider>() {
    /**
     * selectName returns the position of a matched key in this list, and the when branches in
     * fromJson rely on those positions. Inserting or reordering a key here therefore shifts every
     * branch after it; for example "features" is index 11 and "custom_urls" is 14.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "psp",
            "ride_payment_method_types",
            "ticketing_payment_method_types",
            "service_credit_payment_method_types",
            "personal_discount_payment_method_types",
            "tip_payment_method_types",
            "stripe_payment_method_types",
            "selvatec_payment_method_types",
            "service_credit_options",
            "stripe_account_id",
            "features",
            "avatar",
            "avatar_darkmode",
            "custom_urls",
        )
    /**
     * The third argument is the property name Moshi uses when it reports that no adapter can be
     * found for this type.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val paymentServiceProviderAdapter: JsonAdapter<ApiProvider.PaymentServiceProvider> =
        moshi.adapter(ApiProvider.PaymentServiceProvider::class.java, emptySet(), "paymentServiceProvider")
    /**
     * Types.newParameterizedType builds Set<PaymentSource> at runtime, because the Set class
     * literal alone carries no element type. This one delegate decodes and encodes all five
     * PaymentSource sets, at indices 2 through 6.
     */
    private val ridePaymentMethodTypesAdapter: JsonAdapter<Set<PaymentSource>> =
        moshi.adapter(
            Types.newParameterizedType(Set::class.java, PaymentSource::class.java),
            emptySet(),
            "ridePaymentMethodTypes",
        )
    /**
     * Declared with a nullable result because the model's stripeTypes property accepts null.
     * fromJson stores whatever this delegate returns, null included.
     */
    private val stripePaymentMethodTypesAdapter: JsonAdapter<Set<RecurringPaymentMethod>?> =
        moshi.adapter(
            Types.newParameterizedType(Set::class.java, RecurringPaymentMethod::class.java),
            emptySet(),
            "stripeTypes",
        )
    private val selvaTecPaymentMethodTypesAdapter: JsonAdapter<Set<PaymentMethod>?> =
        moshi.adapter(
            Types.newParameterizedType(Set::class.java, PaymentMethod::class.java),
            emptySet(),
            "selvaTecTypes",
        )
    /**
     * Nullable like the stripe and selvatec delegates: service_credit_options may be absent or
     * null without failing the read.
     */
    private val creditOptionsAdapter: JsonAdapter<ApiProvider.CreditOptions?> =
        moshi.adapter(ApiProvider.CreditOptions::class.java, emptySet(), "creditOptions")
    private val stripeAccountIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "stripeAccountId")
    private val featuresAdapter: JsonAdapter<ApiProvider.Features> =
        moshi.adapter(ApiProvider.Features::class.java, emptySet(), "features")
    /**
     * Shared by both "avatar" and "avatar_darkmode", so the two keys must carry the same ApiAvatar
     * shape.
     */
    private val avatarAdapter: JsonAdapter<ApiAvatar?> =
        moshi.adapter(ApiAvatar::class.java, emptySet(), "avatar")
    private val customUrlsAdapter: JsonAdapter<List<ApiProvider.CustomUrl>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ApiProvider.CustomUrl::class.java),
            emptySet(),
            "customUrls",
        )

    /**
     * Requires the reader to sit at the start of a JSON object. A repeated key overwrites the
     * earlier value. An explicit null for a required key fails at once with unexpectedNull, while
     * a required key that never appears fails with missingProperty only after the whole object has
     * been read.
     */
    override fun fromJson(reader: JsonReader): ApiProvider {
        reader.beginObject()
        var name: String? = null
        var paymentServiceProvider: ApiProvider.PaymentServiceProvider? = null
        var ridePaymentMethodTypes: Set<PaymentSource>? = null
        var ticketingPaymentMethodTypes: Set<PaymentSource>? = null
        var serviceCreditPaymentMethodTypes: Set<PaymentSource>? = null
        var personalDiscountPaymentMethodTypes: Set<PaymentSource>? = null
        var tipPaymentMethodTypes: Set<PaymentSource>? = null
        var stripePaymentMethodTypes: Set<RecurringPaymentMethod>? = null
        var selvaTecPaymentMethodTypes: Set<PaymentMethod>? = null
        var creditOptions: ApiProvider.CreditOptions? = null
        var stripeAccountId: String? = null
        var features: ApiProvider.Features? = null
        var avatar: ApiAvatar? = null
        var avatarDarkmode: ApiAvatar? = null
        var customUrls: List<ApiProvider.CustomUrl>? = null
        // Each pass consumes exactly one name and its value, which keeps the reader aligned for
        // endObject when hasNext turns false.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Checked right after reading so the error carries the path of the null value:
                    // {"name": null} fails here instead of being reported later as missing.
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    paymentServiceProvider = paymentServiceProviderAdapter.fromJson(reader)
                    if (paymentServiceProvider == null) {
                        // The error gives the Kotlin property name first and the JSON key "psp"
                        // second, so messages show both spellings.
                        throw Util.unexpectedNull("paymentServiceProvider", "psp", reader)
                    }
                }
                2 -> {
                    ridePaymentMethodTypes = ridePaymentMethodTypesAdapter.fromJson(reader)
                    if (ridePaymentMethodTypes == null) {
                        throw Util.unexpectedNull(
                            "ridePaymentMethodTypes",
                            "ride_payment_method_types",
                            reader,
                        )
                    }
                }
                3 -> {
                    // Reuses the ride delegate because the value has the same Set<PaymentSource>
                    // type. The same holds for the next three branches.
                    ticketingPaymentMethodTypes = ridePaymentMethodTypesAdapter.fromJson(reader)
                    if (ticketingPaymentMethodTypes == null) {
                        throw Util.unexpectedNull(
                            "ticketingPaymentMethodTypes",
                            "ticketing_payment_method_types",
                            reader,
                        )
                    }
                }
                4 -> {
                    serviceCreditPaymentMethodTypes =
                        ridePaymentMethodTypesAdapter.fromJson(reader)
                    if (serviceCreditPaymentMethodTypes == null) {
                        throw Util.unexpectedNull(
                            "serviceCreditPaymentMethodTypes",
                            "service_credit_payment_method_types",
                            reader,
                        )
                    }
                }
                5 -> {
                    personalDiscountPaymentMethodTypes =
                        ridePaymentMethodTypesAdapter.fromJson(reader)
                    if (personalDiscountPaymentMethodTypes == null) {
                        throw Util.unexpectedNull(
                            "personalDiscountPaymentMethodTypes",
                            "personal_discount_payment_method_types",
                            reader,
                        )
                    }
                }
                6 -> {
                    tipPaymentMethodTypes = ridePaymentMethodTypesAdapter.fromJson(reader)
                    if (tipPaymentMethodTypes == null) {
                        throw Util.unexpectedNull(
                            "tipPaymentMethodTypes",
                            "tip_payment_method_types",
                            reader,
                        )
                    }
                }
                // Branches 7 to 10, 12 and 13 have no null check. An explicit null or an absent
                // key leaves the local null, and the model receives null for that property.
                7 -> stripePaymentMethodTypes = stripePaymentMethodTypesAdapter.fromJson(reader)
                8 -> selvaTecPaymentMethodTypes = selvaTecPaymentMethodTypesAdapter.fromJson(reader)
                9 -> {
                    creditOptions = creditOptionsAdapter.fromJson(reader)
                }
                10 -> stripeAccountId = stripeAccountIdAdapter.fromJson(reader)
                11 -> {
                    features = featuresAdapter.fromJson(reader)
                    if (features == null) {
                        throw Util.unexpectedNull("features", "features", reader)
                    }
                }
                12 -> avatar = avatarAdapter.fromJson(reader)
                // Same delegate as "avatar", read into a separate local.
                13 -> avatarDarkmode = avatarAdapter.fromJson(reader)
                14 -> {
                    customUrls = customUrlsAdapter.fromJson(reader)
                    if (customUrls == null) {
                        throw Util.unexpectedNull("customUrls", "custom_urls", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue after skipName discards the whole value, nested objects and arrays
                    // included, so "extra": {"a": [1, 2]} is dropped and the loop continues at the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. The required-key checks can only run after this point,
        // because any key may come last in the object.
        reader.endObject()
        // The order of these checks decides which error is reported when several required keys are
        // absent. With both name and psp missing, only name is reported.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (paymentServiceProvider == null) {
            throw Util.missingProperty("paymentServiceProvider", "psp", reader)
        }
        if (ridePaymentMethodTypes == null) {
            throw Util.missingProperty(
                "ridePaymentMethodTypes",
                "ride_payment_method_types",
                reader,
            )
        }
        if (ticketingPaymentMethodTypes == null) {
            throw Util.missingProperty(
                "ticketingPaymentMethodTypes",
                "ticketing_payment_method_types",
                reader,
            )
        }
        if (serviceCreditPaymentMethodTypes == null) {
            throw Util.missingProperty(
                "serviceCreditPaymentMethodTypes",
                "service_credit_payment_method_types",
                reader,
            )
        }
        if (personalDiscountPaymentMethodTypes == null) {
            throw Util.missingProperty(
                "personalDiscountPaymentMethodTypes",
                "personal_discount_payment_method_types",
                reader,
            )
        }
        if (tipPaymentMethodTypes == null) {
            throw Util.missingProperty(
                "tipPaymentMethodTypes",
                "tip_payment_method_types",
                reader,
            )
        }
        if (features == null) {
            throw Util.missingProperty("features", "features", reader)
        }
        if (customUrls == null) {
            throw Util.missingProperty("customUrls", "custom_urls", reader)
        }
        // After the checks above, Kotlin smart-casts the required locals to non-null. The locals
        // stripePaymentMethodTypes and selvaTecPaymentMethodTypes go to the properties stripeTypes
        // and selvaTecTypes.
        return ApiProvider(
            name = name,
            paymentServiceProvider = paymentServiceProvider,
            ridePaymentMethodTypes = ridePaymentMethodTypes,
            ticketingPaymentMethodTypes = ticketingPaymentMethodTypes,
            serviceCreditPaymentMethodTypes = serviceCreditPaymentMethodTypes,
            personalDiscountPaymentMethodTypes = personalDiscountPaymentMethodTypes,
            tipPaymentMethodTypes = tipPaymentMethodTypes,
            stripeTypes = stripePaymentMethodTypes,
            selvaTecTypes = selvaTecPaymentMethodTypes,
            creditOptions = creditOptions,
            stripeAccountId = stripeAccountId,
            features = features,
            avatar = avatar,
            avatarDarkmode = avatarDarkmode,
            customUrls = customUrls,
        )
    }

    /**
     * Writes fifteen keys in a fixed order on every call, whether or not the nullable properties
     * are null. Nullable values are passed to their delegates unchanged.
     */
    override fun toJson(
        writer: JsonWriter,
        value: ApiProvider?,
    ) {
        // The check comes before beginObject, so nothing is written for a null root value.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("psp")
        paymentServiceProviderAdapter.toJson(writer, value.paymentServiceProvider)
        // Each key written here must match its entry in the options table, or the output would not
        // read back through fromJson. For example "avatar_darkmode" must stay index 13.
        writer.name("ride_payment_method_types")
        ridePaymentMethodTypesAdapter.toJson(writer, value.ridePaymentMethodTypes)
        writer.name("ticketing_payment_method_types")
        ridePaymentMethodTypesAdapter.toJson(writer, value.ticketingPaymentMethodTypes)
        writer.name("service_credit_payment_method_types")
        ridePaymentMethodTypesAdapter.toJson(writer, value.serviceCreditPaymentMethodTypes)
        writer.name("personal_discount_payment_method_types")
        ridePaymentMethodTypesAdapter.toJson(writer, value.personalDiscountPaymentMethodTypes)
        writer.name("tip_payment_method_types")
        ridePaymentMethodTypesAdapter.toJson(writer, value.tipPaymentMethodTypes)
        writer.name("stripe_payment_method_types")
        stripePaymentMethodTypesAdapter.toJson(writer, value.stripeTypes)
        writer.name("selvatec_payment_method_types")
        selvaTecPaymentMethodTypesAdapter.toJson(writer, value.selvaTecTypes)
        writer.name("service_credit_options")
        creditOptionsAdapter.toJson(writer, value.creditOptions)
        writer.name("stripe_account_id")
        stripeAccountIdAdapter.toJson(writer, value.stripeAccountId)
        writer.name("features")
        featuresAdapter.toJson(writer, value.features)
        writer.name("avatar")
        avatarAdapter.toJson(writer, value.avatar)
        writer.name("avatar_darkmode")
        avatarAdapter.toJson(writer, value.avatarDarkmode)
        writer.name("custom_urls")
        customUrlsAdapter.toJson(writer, value.customUrls)
        writer.endObject()
    }

    /**
     * Capacity 33 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 11
     * for "ApiProvider" and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(
            capacity = 33,
        ) {
            append("GeneratedJsonAdapter(").append("ApiProvider").append(')')
        }
}
