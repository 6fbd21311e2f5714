/*
 * Serves as the one object behind MainRouter and many provider contracts, delegating each member
 * to a holder's instance. The interfaces listed with by capture their holder's instance when the
 * router is constructed, so those holders must be set up first. Members written out below look up
 * their holder's instance on every call, so those holders may be set up later. Where a delegated
 * interface also declares a member, the override written here is used instead.
 */
package com.dormeria.passenger

import app.api2.ServiceContainer
import di.AppComponent
import app.support.SupportComponentDependencies
import app.bootstrap.ServiceLocator
import app.bootstrap2.SessionProvider
import app.crashreport.LoggerProvider
import app.environment.EnvironmentProvider
import app.injection.MainRouter
import app.injection2.MainActivityInjector
import app.marketing.AppGraph
import app.marketing.EventSource
import app.marketing.MarketingEventCollector
import app.messaging.MessagingComponent
import app.notifications.NotificationsHolder
import app.payment3.PaymentGraph
import app.places2.PlacesProvider
import app.provider.DrawerComponent
import app.provider.DrawerRepository
import app.ride3.RideGraph
import app.selvatec.contact.ContactSupportProvider
import app.settings.AppConfig
import app.stripe.setup.StripeProvider
import app.time.TimeComponent
import app.tracking.AnalyticsHolder
import app.vehicleposition.VehiclePositionComponent
import auth.UserAuthComponent
import com.dormeria.ui.screens.main.MainActivity
import cylerex.PurchaseServiceProvider
import eldezo.firebase.EldeZoRepositoryProvider
import network.CreditsBalanceMapper
import preferences.SharedPreferencesProvider
import ride.RideProvider

/**
 * The app's [MainRouter]: the one object behind every provider contract. Each member is the one of
 * the provider set up for it (a provider not set up yet throws, as its own holder does), and the
 * main activity gets what it is injected with here.
 */
class AppRouter(
    override val drawerRepository: DrawerRepository,
    private val offsetTracker: CreditsBalanceMapper,
) : MainRouter,
    DrawerComponent,
    ServiceContainer by ServiceContainer.instance,
    TimeComponent by TimeComponent.instance,
    SessionProvider by SessionProvider.instance,
    UserAuthComponent by UserAuthComponent.instance,
    AnalyticsHolder by AnalyticsHolder.instance,
    SharedPreferencesProvider by SharedPreferencesProvider.instance,
    LoggerProvider by LoggerProvider.instance,
    ContactSupportProvider by ContactSupportProvider.instance,
    AppComponent by AppComponent.instance {

    /**
     * The support component's service is read on each access, not captured at construction.
     */
    override val apiService get() = SupportComponentDependencies.instance.apiService

    /** Message center links to open (the marketing tool's listener), for the start to navigate to. */
    private val marketingEvents = MarketingEventCollector()

    /**
     * The navigator gets the drawer repository given to the constructor. Analytics are injected
     * only when the environment is non-null; with none, the activity gets no analytics.
     */
    override fun attachActivity(activity: MainActivity) {
        MainActivityInjector.injectNavigator(activity, drawerRepository)
        EnvironmentProvider.get().environment()?.let { MainActivityInjector.injectAnalytics(activity, it) }
    }

    /**
     * Each marketing member forwards to AppGraph.instance at call time, so the graph only has to
     * exist by the first call.
     */
    override fun marketingEventAction() = AppGraph.instance.marketingEventAction()
    override fun marketingUserAction() = AppGraph.instance.marketingUserAction()
    override fun marketingOptInAction() = AppGraph.instance.marketingOptInAction()
    override fun marketingOptOutAction() = AppGraph.instance.marketingOptOutAction()
    override fun marketingIdentifier() = AppGraph.instance.marketingIdentifier()
    override fun initializeMarketingAction() = AppGraph.instance.initializeMarketingAction()
    override fun marketingAttributeAction() = AppGraph.instance.marketingAttributeAction()
    override fun marketingMessageAction() = AppGraph.instance.marketingMessageAction()
    override fun marketingInboxAction() = AppGraph.instance.marketingInboxAction()
    override fun marketingStatusAction() = AppGraph.instance.marketingStatusAction()
    override fun deInitializeMarketingAction() = AppGraph.instance.deInitializeMarketingAction()
    override fun getMarketingConfiguration() = AppGraph.instance.getMarketingConfiguration()
    /**
     * Unlike the marketing actions above, the event source is this router's own collector and not
     * taken from AppGraph.
     */
    override fun eventSource(): EventSource = marketingEvents
    /**
     * Each payment member forwards to PaymentGraph.instance on every call. A getter that throws
     * there throws here too, and a part made fresh there is made fresh here.
     */
    override fun getValidatePaymentAction() = PaymentGraph.instance.getValidatePaymentAction()
    override fun getConfirmPaymentAction() = PaymentGraph.instance.getConfirmPaymentAction()
    override fun getPelnoLinProvider() = PaymentGraph.instance.getPelnoLinProvider()
    override fun getLoadRideAction() = PaymentGraph.instance.getLoadRideAction()
    override fun getCheckoutState() = PaymentGraph.instance.getCheckoutState()
    override fun getPaymentStateChecker() = PaymentGraph.instance.getPaymentStateChecker()
    override fun getFindPreferredPaymentMethodAction() = PaymentGraph.instance.getFindPreferredPaymentMethodAction()
    override fun getAccount() = PaymentGraph.instance.getAccount()
    override fun getPaymentMethodType() = PaymentGraph.instance.getPaymentMethodType()
    override fun getCreatePaypalClientTokenAction() = PaymentGraph.instance.getCreatePaypalClientTokenAction()
    override fun getStreamPaymentMethodsAction() = PaymentGraph.instance.getStreamPaymentMethodsAction()
    override fun getPaymentMethodAvailability() = PaymentGraph.instance.getPaymentMethodAvailability()
    override fun getReceiptAction() = PaymentGraph.instance.getReceiptAction()
    override fun getCancelRideAction() = PaymentGraph.instance.getCancelRideAction()
    override fun getAddPaymentMethodsDestinationAction() = PaymentGraph.instance.getAddPaymentMethodsDestinationAction()
    override fun getPurchaseDiscountAction() = PaymentGraph.instance.getPurchaseDiscountAction()
    override fun getNonceSubmitter() = PaymentGraph.instance.getNonceSubmitter()
    override fun getPaypalSecureElementAction() = PaymentGraph.instance.getPaypalSecureElementAction()
    override fun getFormatMoneyAction() = PaymentGraph.instance.getFormatMoneyAction()
    override fun getRefundAction() = PaymentGraph.instance.getRefundAction()
    override fun getAddStripePaymentMethodAction() = PaymentGraph.instance.getAddStripePaymentMethodAction()
    override fun getRideBooking() = PaymentGraph.instance.getRideBooking()
    override fun getGetPaymentMethodTypesAction() = PaymentGraph.instance.getGetPaymentMethodTypesAction()
    override fun getValidateRideAction() = PaymentGraph.instance.getValidateRideAction()
    override fun getGetDiscountsAction() = PaymentGraph.instance.getGetDiscountsAction()
    override fun getPriceAction() = PaymentGraph.instance.getPriceAction()
    override fun getSecureAuthenticator() = PaymentGraph.instance.getSecureAuthenticator()
    override fun getGetPaymentMethodsAction() = PaymentGraph.instance.getGetPaymentMethodsAction()
    override fun getRemovePaymentMethodAction() = PaymentGraph.instance.getRemovePaymentMethodAction()

    /**
     * Each of these getters reads its holder on every access, so the value can follow the holder
     * after construction.
     */
    override val publishableKey get() = StripeProvider.instance.publishableKey
    override val messagingHandlers get() = MessagingComponent.instance.messagingHandlers
    override fun getPlacesService() = PlacesProvider.instance.getPlacesService()
    /**
     * Reference times go to the CreditsBalanceMapper passed to the constructor, the only
     * collaborator this router holds itself besides the drawer repository.
     */
    override fun updateReferenceTime(referenceTime: java.time.Instant) = offsetTracker.updateReferenceTime(referenceTime)
    /**
     * This can return null, which is why attachActivity checks it before injecting analytics.
     */
    override fun environment() = EnvironmentProvider.get().environment()
    override val bootstrapper get() = ServiceLocator.instance.bootstrapper
    override fun getRemoteConfig() = AppConfig.instance.getRemoteConfig()
    override fun getLocale() = AppConfig.instance.getLocale()
    override fun getEnabledFeatures() = AppConfig.instance.getEnabledFeatures()
    /**
     * This forwards to RideGraph.instance, whereas getCurrentRide below goes to
     * RideProvider.instance.
     */
    override fun rideProvider() = RideGraph.instance.rideProvider()
    override val repository get() = EldeZoRepositoryProvider.instance.repository
    override fun getCurrentRide() = RideProvider.instance.getCurrentRide()
    override val vehiclePositions get() = VehiclePositionComponent.instance.vehiclePositions
    override fun getNotificationsStore() = NotificationsHolder.instance.getNotificationsStore()
    /**
     * As with the other holders here, the purchase observer is taken from its provider's instance
     * at each read.
     */
    override val purchaseObserver get() = PurchaseServiceProvider.instance.purchaseObserver
}
