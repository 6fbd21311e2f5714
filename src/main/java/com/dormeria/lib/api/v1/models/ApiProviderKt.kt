package com.dormeria.lib.api.v1.models

/** Merges the provider's payment method type collections into a single set. */
internal fun ApiProvider.union() = ridePaymentMethodTypes + ticketingPaymentMethodTypes + serviceCreditPaymentMethodTypes +
    personalDiscountPaymentMethodTypes + tipPaymentMethodTypes
