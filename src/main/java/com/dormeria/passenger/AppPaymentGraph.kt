/*
 * Builds each payment part the PaymentGraph contract asks for, wiring implementations to the app's
 * services, session and preferences. Two objects are shared by the parts: a lazily made payment
 * methods repository and a lazily made last-used-method store. Every other part is created anew on
 * each getter call. Several getters build their parts from other getters of this class, and
 * getters whose part is not in the build throw instead of returning.
 */
package com.dormeria.passenger

import app.payment3.*
import app.api2.ServiceContainer
import auth.LogoutComponent
import preferences.SharedPreferencesProvider
import app.bootstrap2.SessionProvider
import app.payment.response.LastUsedPaymentMethodStoreFactory
import app.payment.response.PaymentMethodsRepository
import app.support.SupportComponentDependencies
import app.actions.GetUserProfileAction
import android.app.Application
import java.util.Locale

/**
 * The app's [PaymentGraph]. Each part the build holds an implementation of is made here; asking for
 * a part whose implementation is not in the build yet throws, as an unset provider does.
 */
internal class AppPaymentGraph(private val application: Application) : PaymentGraph {
    // The app's one store of the user's methods: a logout drops them, so the next user is not offered them.
    private val paymentMethods by lazy {
        // The repository is made on first use and kept for this graph's lifetime. Its logout
        // subscription is set up once, at that first use.
        PaymentMethodsRepository(ServiceContainer.get().getPaymentService).also { methods ->
            LogoutComponent.instance.loginScreenTrigger.events.subscribe { methods.clear() }
        }
    }
    /**
     * The store is backed by the app's shared preferences and made once. Both the preferred-method
     * selector and the account part read and write through it.
     */
    private val lastUsedPaymentMethod by lazy {
        LastUsedPaymentMethodStoreFactory().createStore(SharedPreferencesProvider.instance.getSharedPreferences())
    }

    /**
     * Returning Nothing lets this one call stand in for any interface return type. The exception
     * message names the missing part.
     */
    private fun notInBuild(part: String): Nothing = throw UninitializedPropertyAccessException("$part: no implementation in the build yet")

    /**
     * Each getter that calls notInBuild throws UninitializedPropertyAccessException on every call,
     * so its callers must not reach it.
     */
    override fun getValidatePaymentAction(): ValidatePaymentAction = notInBuild("ValidatePaymentAction")
    override fun getConfirmPaymentAction(): ConfirmPaymentAction = notInBuild("ConfirmPaymentAction")
    /**
     * This builds a new fetcher from three other getters, each of which also creates its part
     * fresh.
     */
    override fun getPelnoLinProvider(): PelnoLinProvider = PelnoLinFetcher(getGetPaymentMethodTypesAction(), getGetPaymentMethodsAction(), getFindPreferredPaymentMethodAction())
    override fun getLoadRideAction(): LoadRideAction = notInBuild("LoadRideAction")
    override fun getCheckoutState(): CheckoutState = PaymentMethodFormatter()
    /**
     * Each call builds a new PayPal secure element provider through getPaypalSecureElementAction,
     * along with a new ride action.
     */
    override fun getPaymentStateChecker(): PaymentStateChecker = PaymentRideRepository(
        getPaypalSecureElementAction(), ServiceContainer.get().currentRideService, rideaction.GetRideAction(ServiceContainer.get().rideService),
    )
    /**
     * This and getAccount share the lazy store, so a method recorded through one is seen by the
     * other.
     */
    override fun getFindPreferredPaymentMethodAction(): FindPreferredPaymentMethodAction = PreferredPaymentMethodSelector(lastUsedPaymentMethod)
    override fun getAccount(): Account = PreferredPaymentMethodStore(lastUsedPaymentMethod)
    /**
     * This builds its own path resolver through getAddPaymentMethodsDestinationAction on every
     * call.
     */
    override fun getPaymentMethodType(): PaymentMethodType = PaymentMethodSelector(getAddPaymentMethodsDestinationAction())
    override fun getCreatePaypalClientTokenAction(): CreatePaypalClientTokenAction = PaypalClientTokenRepository(SupportComponentDependencies.instance.apiService)
    /**
     * The stream reads the shared repository, so additions and removals made through the other
     * parts show up here.
     */
    override fun getStreamPaymentMethodsAction(): StreamPaymentMethodsAction = RideStreamProvider(paymentMethods)
    /**
     * Availability is read through the session manager held by SessionProvider.instance when this
     * getter is called.
     */
    override fun getPaymentMethodAvailability(): PaymentMethodAvailability = BootstrapPaymentMethodAvailability(SessionProvider.instance.getSessionManager())
    override fun getReceiptAction(): ReceiptAction = notInBuild("ReceiptAction")
    override fun getCancelRideAction(): CancelRideAction = notInBuild("CancelRideAction")
    /**
     * The user profile check uses the support component's user service at call time.
     */
    override fun getAddPaymentMethodsDestinationAction(): AddPaymentMethodsDestinationAction = PaymentMethodResolver(
        SessionProvider.instance.getSessionManager(), UserProfileChecker(GetUserProfileAction(SupportComponentDependencies.instance.userService)),
    )
    /**
     * The anonymous wrapper defers getPaypalSecureElementAction until getPaypalSecureElement
     * actually runs.
     */
    override fun getPurchaseDiscountAction(): PurchaseDiscountAction = PersonalDiscountPurchaseRepository(
        // The PayPal part is asked for only when a discount is paid with PayPal.
        PaypalPurchaseAction(object : PaypalSecureElementAction {
            override suspend fun getPaypalSecureElement() = getPaypalSecureElementAction().getPaypalSecureElement()
        }),
        SupportComponentDependencies.instance.apiService,
    )
    /**
     * Submitted nonces go to the same repository the other payment method parts use.
     */
    override fun getNonceSubmitter(): NonceSubmitter = NonceSubmitAction(paymentMethods)
    /**
     * Each call makes a new provider with a new client token action.
     */
    override fun getPaypalSecureElementAction(): PaypalSecureElementAction = PaypalSecureElementProvider(application, getCreatePaypalClientTokenAction())
    /**
     * The default locale is read on each call, so a locale change affects only the formatters made
     * after it.
     */
    override fun getFormatMoneyAction(): FormatMoneyAction = MoneyFormatter(Locale.getDefault())
    override fun getRefundAction(): RefundAction = notInBuild("RefundAction")
    /**
     * Stripe methods are added through the payment service into the shared repository.
     */
    override fun getAddStripePaymentMethodAction(): AddStripePaymentMethodAction = StripePaymentMethodAdder(ServiceContainer.get().getPaymentService, paymentMethods)
    /**
     * As in getPurchaseDiscountAction, the wrapper fetches the PayPal secure element only when
     * booking asks for it.
     */
    override fun getRideBooking(): RideBooking = RideBookingAction(
        PaypalPurchaseAction(object : PaypalSecureElementAction {
            override suspend fun getPaypalSecureElement() = getPaypalSecureElementAction().getPaypalSecureElement()
        }),
        ServiceContainer.get().currentRideService,
    )
    override fun getGetPaymentMethodTypesAction(): GetPaymentMethodTypesAction = BootstrapPaymentMethodTypesAction(SessionProvider.instance.getSessionManager())
    override fun getValidateRideAction(): ValidateRideAction = notInBuild("ValidateRideAction")
    override fun getGetDiscountsAction(): GetDiscountsAction = PersonalDiscountFetcher(ServiceContainer.get().getPaymentService)
    override fun getPriceAction(): PriceAction = notInBuild("PriceAction")
    override fun getSecureAuthenticator(): SecureAuthenticator = braintree.BraintreeStandIn.secureAuthenticator(PaypalFlow())
    override fun getGetPaymentMethodsAction(): GetPaymentMethodsAction = RepositoryPaymentMethodsAction(paymentMethods)
    /**
     * Removal goes through the same shared repository as listing and adding.
     */
    override fun getRemovePaymentMethodAction(): RemovePaymentMethodAction = PaymentMethodRemover(ServiceContainer.get().getPaymentService, paymentMethods)
}
