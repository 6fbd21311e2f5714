/*
 * Declares one accessor per payment dependency, plus a companion holding a single process-wide
 * instance. The lateinit instance must be assigned before get(), component() or
 * grabPaymentGraph.provide() is called; all three return that same instance, and reading it
 * unassigned throws UninitializedPropertyAccessException.
 */
package app.payment3

/**
 * Graph for accessing payment dependencies.
 */
interface PaymentGraph {
    fun getValidatePaymentAction(): ValidatePaymentAction

    fun getConfirmPaymentAction(): ConfirmPaymentAction

    fun getPelnoLinProvider(): PelnoLinProvider

    fun getLoadRideAction(): LoadRideAction

    fun getCheckoutState(): CheckoutState

    fun getPaymentStateChecker(): PaymentStateChecker

    fun getFindPreferredPaymentMethodAction(): FindPreferredPaymentMethodAction

    fun getAccount(): Account

    fun getPaymentMethodType(): PaymentMethodType

    fun getCreatePaypalClientTokenAction(): CreatePaypalClientTokenAction

    fun getStreamPaymentMethodsAction(): StreamPaymentMethodsAction

    fun getPaymentMethodAvailability(): PaymentMethodAvailability

    fun getReceiptAction(): ReceiptAction

    fun getCancelRideAction(): CancelRideAction

    fun getAddPaymentMethodsDestinationAction(): AddPaymentMethodsDestinationAction

    fun getPurchaseDiscountAction(): PurchaseDiscountAction

    fun getNonceSubmitter(): NonceSubmitter

    fun getPaypalSecureElementAction(): PaypalSecureElementAction

    fun getFormatMoneyAction(): FormatMoneyAction

    fun getRefundAction(): RefundAction

    fun getAddStripePaymentMethodAction(): AddStripePaymentMethodAction

    fun getRideBooking(): RideBooking

    fun getGetPaymentMethodTypesAction(): GetPaymentMethodTypesAction

    fun getValidateRideAction(): ValidateRideAction

    fun getGetDiscountsAction(): GetDiscountsAction

    fun getPriceAction(): PriceAction

    fun getSecureAuthenticator(): SecureAuthenticator

    fun getGetPaymentMethodsAction(): GetPaymentMethodsAction

    fun getRemovePaymentMethodAction(): RemovePaymentMethodAction

    companion object {
        /**
         * Reassigning replaces the graph for every later lookup, while callers that already hold a
         * reference keep the old one.
         */
        lateinit var instance: PaymentGraph

        fun get(): PaymentGraph = instance

        /** The graph as the add-PayPal screen's factory asks for it. */
        fun component(): PaymentGraph = instance
    }

    /** The graph as the SelvaTec view model factories ask for it. */
    object grabPaymentGraph {
        /**
         * Reads the same companion instance, so it has the same initialization precondition as
         * get().
         */
        fun provide(): PaymentGraph = instance
    }
}
