package app.payment3

import app.payment.model.PaymentMethod
import app.paymentoptions.isPaymentMethodAvailable
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse

/** Whether the bootstrap's provider offers a payment method type for some purchase. */
object PaymentMethodMatcher {
    fun matches(bootstrap: ApiBootstrapResponse, type: PaymentMethod.PaymentMethodType) = bootstrap.isPaymentMethodAvailable(type)
}
