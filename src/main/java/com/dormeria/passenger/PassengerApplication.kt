package com.dormeria.passenger

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.ErrorCode
import app.environment.Environment
import app.injection.MainRouter
import app.messaging.MessagingComponent
import app.messaging.MessagingHandler
import app.notification.PushMessageHandler
import app.notifications.NotificationsHolder
import app.remote.RemoteModule
import app.ride3.RideGraph
import app.ride3.RideModule
import app.vehicleposition.FirebaseVehiclePositionChangeDetector
import app.vehicleposition.RideVehiclePositionRepository
import app.vehicleposition.VehiclePositionComponent
import cylerex.PurchaseModule
import cylerex.PurchaseServiceProvider
import app.remote.RemoteSourceFactory
import crypto.Base64DecoderFactory
import app.notifications.createNotificationsStore
import eldezo.EldeZoNotifier
import notification.NotificationChannel
import app.provider.ServiceFactory
import app.provider.ServiceProvider
import app.settings.ApiEndpoint
import app.settings.AppConfig
import app.update.AppVersionErrorHandler
import appupdate.AppUpdatePrompts
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError
import config.EnvironmentHolder
import di.AppComponent
import di.createComponent
import app.core.CoreComponent
import dispatching.DispatchingComponent
import events.DispatchingActivityModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import livedata.Event
import network.ApiErrorHandler
import network.createApiService
import session.SessionComponent
import session.SessionModel
import startup.StartupComponent
import app.api2.ClientConfig
import app.api2.ServiceContainer
import app.payment3.PaymentGraph
import app.api2.ServiceModule
import app.apierror.UnprocessableErrorHandlerFactory
import app.bootstrap.ServiceLocator
import app.bootstrap.ViewModelFactory as BootstrapLoaderFactory
import app.bootstrap2.SessionModule
import app.bootstrap2.SessionProvider
import app.stripe.setup.StripeProvider
import app.crashreport.LoggerModule
import app.crashreport.LoggerProvider
import app.crashreport.SentryMetaData
import app.places2.PlacesClientFactory
import app.places2.PlacesProvider
import app.destination.Destination
import app.environment.EnvironmentProvider
import app.logging.Logger
import app.marketing.MarketingController
import app.marketing.MarketingModule
import app.marketing.MarketingToolActions
import messagecenter.OnShowMessageCenterListener
import app.selvatec.contact.ContactSupportProvider
import app.selvatec.contact.SupportMessagingModule
import app.support.SupportComponentDependencies
import privacy.PrivacyNetworkModule
import app.time.TimeComponent
import app.time.TimeModule
import app.tracking.AnalyticsHolder
import app.tracking.TrackingModule
import auth.UnauthorizedErrorHandler
import auth.UserAuth
import controller.NavigationComponent
import controller.NavigationController
import navigation.MapHost
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import userprofile.UserProfileRepository
import auth.AuthModule
import auth.LogoutComponent
import auth.UserAuthComponent
import auth.UserAuthRepository
import auth.UserAuthModule
import logout.LogoutCause
import logout.LogoutNotifier
import preferences.SharedPreferencesProvider
import ride.RideLoaderFactory
import ride.RideProvider

/**
 * Creates the process-wide holders the code reads as set before use, before any activity starts.
 * WorkManager (which Braintree's client uses) starts on first use with this configuration.
 */
class PassengerApplication : Application(), androidx.work.Configuration.Provider {

    override fun getWorkManagerConfiguration() = androidx.work.Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        val commonPreferences = getSharedPreferences(COMMON_PREFERENCES, MODE_PRIVATE)
        SharedPreferencesProvider.instance = object : SharedPreferencesProvider {
            override fun getSharedPreferences() = commonPreferences
        }

        // The backend environment: the API host of the setting below (read when used), app links of this app's host.
        val baseUrl = { commonPreferences.getString(API_BASE_URL, null) ?: getString(R.string.api_base_url) }
        val environment = object : Environment {
            override val name = getString(R.string.environment_name)
            override val appLinkHost = getString(R.string.app_link_host)
            override fun getRemoteConfig() = object : ApiEndpoint {
                override fun getHost() = Uri.parse(baseUrl()).authority.orEmpty()
                override fun getPath() = Uri.parse(baseUrl()).path.orEmpty()
            }
            override fun getLocale(): Locale = Locale.getDefault()
            override fun getEnabledFeatures() = emptySet<String>()
        }
        EnvironmentHolder.get().environment = environment
        AppConfig.instance = environment

        // Lazy: the encrypted user-auth store opens the Android key store on first use.
        val authModule = AuthModule()
        val openedUserAuth = BehaviorSubject.create<UserAuthRepository>()
        UserAuthComponent.instance = object : UserAuthComponent {
            override val userAuthRepository: UserAuthRepository by lazy {
                val userAuthPreferences = authModule.provideUserAuthPreferences(this@PassengerApplication)
                val migration = authModule.provideSharedPreferencesMigration(commonPreferences, userAuthPreferences)
                val persistence = authModule.provideAuthPersistence(userAuthPreferences, migration)
                authModule.provideUserAuthRepository(authModule.provideUserAuthRepositoryImpl(persistence))
                    .also(openedUserAuth::onNext)
            }
        }

        // Logging reaches the crash reporter (disabled while no DSN is configured). It follows the signed-in user
        // once the user-auth store is open, without opening it itself.
        val reportedUserAuth = object : UserAuthRepository {
            private val repository get() = UserAuthComponent.instance.userAuthRepository
            override val userAuthChanges: Observable<Optional<UserAuth>> = openedUserAuth.switchMap { it.userAuthChanges }
            override val userAuth get() = repository.userAuth
            override val accessToken get() = repository.accessToken
            override fun clear() = repository.clear()
            override fun setUserAuth(userAuth: UserAuth) = repository.setUserAuth(userAuth)
        }
        val appVersion = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        val metaData = SentryMetaData(packageName, appVersion, EnvironmentProvider.get().environment()?.name.orEmpty())
        val logSink = LoggerModule().createLogger(this, metaData, reportedUserAuth)
        LoggerProvider.instance = object : LoggerProvider {
            override val logger = logSink
        }
        Logger.setSink(logSink)

        val userAuthModule = UserAuthModule()
        val logoutRelay = userAuthModule.createLogoutRelay()
        LogoutComponent.instance = object : LogoutComponent {
            override val loginScreenTrigger = userAuthModule.bindLoginScreenTrigger(logoutRelay)
            override val logoutListener = userAuthModule.bindLogoutListener(logoutRelay)
        }
        // Every logout, the backend's included, erases the stored user auth (the store is opened only then).
        logoutRelay.events.subscribe { authModule.provideAuthorizationLogoutListener(UserAuthComponent.instance.userAuthRepository).onLogout(it) }
        // The next user signed in is checked for failed payments of their own.
        logoutRelay.events.subscribe { app.navigation2.hasCheckedFailedPaymentsPriming = false }

        val timeModule = TimeModule()
        val timeProvider = timeModule.provideTimeProvider()
        val timeOffsetProvider = timeModule.provideTimeOffsetProvider(timeProvider)
        TimeComponent.instance = object : TimeComponent {
            override val localTimeProvider = timeModule.provideLocalTimeProvider()
            // Made on each use, in the device's language then: a language switched while the app runs shows on the screens opened after.
            override val timeFormatter get() = timeModule.provideTimeFormatter(timeProvider, this@PassengerApplication, Locale.getDefault())
            override val timeProvider = timeProvider
            override val timeTextFormatter get() = timeModule.provideTimeTextFormatter(timeProvider, this@PassengerApplication, Locale.getDefault())
            override val timeRangeFormatter get() = timeModule.provideTimeRangeFormatter(timeFormatter)
            override val timeOffsetProvider = timeOffsetProvider
        }

        // Errors the backend refuses as unprocessable reach the contact-support dialog through one channel.
        val supportMessaging = SupportMessagingModule()
        val supportChannel = supportMessaging.createMessageChannel()
        ContactSupportProvider.instance = object : ContactSupportProvider {
            override val messageReceiver = supportMessaging.asMessageReceiver(supportChannel)
        }

        // Responses refusing the user for terms not accepted yet ask the main screen for the terms' notice, once:
        // a main screen made anew (a theme switch, the app opened again) is not handed the last one again.
        val termsOfService = object : MutableLiveData<Unit>() {
            var pending = false
            override fun setValue(value: Unit?) { pending = true; super.setValue(value) }
            override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in Unit>) =
                super.observe(owner) { if (pending) observer.onChanged(it).also { pending = false } }
        }
        val termsNotAccepted = object : ApiErrorHandler {
            override fun handle(apiErrors: List<ApiError>, statusCode: Int): Boolean {
                if (apiErrors.any { it.code == ErrorCode.CURRENT_TERMS_NOT_ACCEPTED.code }) termsOfService.postValue(Unit)
                return false
            }
        }
        val client = lazy {
            val config = ClientConfig(baseUrl(), getString(R.string.api_client_identifier), getString(R.string.api_client_secret), appVersion)
            val errorHandlers = setOf(
                // A 401 ends a signed-in user's session; before any sign-in there is none to end.
                UnauthorizedErrorHandler(object : LogoutNotifier {
                    override fun onLogout(logoutCause: LogoutCause) {
                        if (UserAuthComponent.instance.userAuthRepository.userAuth != null) logoutRelay.onLogout(logoutCause)
                    }
                }),
                UnprocessableErrorHandlerFactory().create(supportMessaging.asMessageSender(supportChannel)),
                AppVersionErrorHandler(AppUpdatePrompts, appVersion),
                termsNotAccepted,
            )
            ServiceModule().createService(
                config.baseUrl,
                config.buildHeaders(Locale.getDefault()),
                errorHandlers,
                UserAuthComponent.instance.userAuthRepository,
                timeModule.provideOffsetTracker(timeOffsetProvider),
            )
        }
        val services = AppServices(client, NavigationComponent { navigationController })
        ServiceContainer.instance = services
        PaymentGraph.instance = AppPaymentGraph(this)
        PrivacyNetworkModule.instance = object : PrivacyNetworkModule {}
        SupportComponentDependencies.instance = object : SupportComponentDependencies {
            override val userService get() = services.userService
            override val appSettings get() = services.appSettings
            override val apiService by lazy { createApiService(client.value) }
        }

        // The session (bootstrap) is made with the client; a logout clears it once it exists.
        val sessionModule = SessionModule()
        val sessionLogout = sessionModule.provideLogoutListener()
        val sessionManager = lazy {
            sessionModule.provideSessionManager(client.value, client.value, sessionLogout, UserAuthComponent.instance.userAuthRepository)
        }
        logoutRelay.events.subscribe { cause -> if (sessionManager.isInitialized()) sessionLogout.onLogout(cause) }
        SessionProvider.instance = object : SessionProvider {
            override fun getSessionManager() = sessionManager.value
        }
        StripeProvider.instance = object : StripeProvider {
            override val publishableKey = getString(R.string.stripe_publishable_key)
        }
        ServiceLocator.instance = object : ServiceLocator {
            override val bootstrapper by lazy { BootstrapLoaderFactory.newInstance(sessionManager.value) }
        }
        val userProfiles by lazy { UserProfileRepository(services.userService) }
        // A sign-in or logout changes whose profile the observers (the tracking) read.
        openedUserAuth.switchMap { it.userAuthChanges.skip(1) }.subscribe { UserProfileRepository.changed(services.userService) }

        // The signed-in user's current ride, which the start checks read.
        val rideLoader by lazy {
            RideLoaderFactory().create(UserAuthComponent.instance.userAuthRepository, services.currentRideService) { timeProvider.currentInstant() }
        }
        RideProvider.instance = object : RideProvider {
            override fun getCurrentRide() = rideLoader
        }

        // Events go to logging until the bootstrap and the user's opt-in allow tracking.
        val tracking = TrackingModule()
        AnalyticsHolder.instance = object : AnalyticsHolder {
            override val analyticsManager by lazy {
                tracking.provideAnalyticsManager(
                    tracking.provideFirebaseAnalytics(this@PassengerApplication),
                    tracking.provideTrackingConfiguration(sessionManager.value, userProfiles),
                )
            }
        }
        // The main activity's components: the session is refreshed on each start of a signed-in user,
        // the analytics manager is made once the screen is up, lost connections are told.
        SessionComponent.instance = object : SessionComponent {
            override fun hook() = SessionComponent.Hook {
                if (UserAuthComponent.instance.userAuthRepository.userAuth != null) {
                    sessionScope.launch { sessionManager.value.refreshSession() }
                }
            }
            override fun getSessionModel() = object : SessionModel {
                override val tos: LiveData<Unit> = termsOfService
            }
        }
        StartupComponent.instance = object : StartupComponent {
            override fun initializer(): () -> Unit = { AnalyticsHolder.instance.analyticsManager }
        }
        val connectionLost = MutableLiveData<Event<Unit>>()
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) = connectionLost.postValue(Event(Unit))
        })
        DispatchingComponent.instance = object : DispatchingComponent {
            override fun getDispatchingActivityModel() = object : DispatchingActivityModel {
                override val noInternet: LiveData<Event<Unit>> = connectionLost
            }
        }
        // App notifications for the main screen's banner: status page incidents and what features send.
        val notificationsStore = createNotificationsStore(NotificationChannel(), object : EldeZoNotifier {
            // No screen of ride series is in the build yet to tell about a new one.
            override fun send(eldeZoId: String) = Logger.info(this, "Ride series created: $eldeZoId")
        })
        NotificationsHolder.instance = object : NotificationsHolder {
            override fun getNotificationsStore() = notificationsStore
        }
        // Place search (Google Places, here its stand-in); the client is made on first use.
        val placesFactory = PlacesClientFactory()
        val places by lazy { placesFactory.createPlacesClient(this, placesFactory.readMapsKeyString(resources), Locale.getDefault()) }
        PlacesProvider.instance = object : PlacesProvider {
            override fun getPlacesService() = places
        }
        // Marketing: the marketing tool starts with the app and is on for a signed-in user who allows it, where the
        // provider runs marketing; sign-ins and logouts reach it through its ports, push tokens and messages through its handler.
        val marketingModule = MarketingModule()
        val marketingActions = MarketingToolActions(this, { sessionManager.value }, { services.userService }) { openedUserAuth.value?.userAuth }
        val marketingLogin = marketingModule.provideLoginListener()
        val marketingLogout = marketingModule.provideLogoutListener()
        val marketingManager = marketingModule.provideMarketingManager(marketingActions.start, marketingActions.configuration,
            marketingActions.initialize, marketingActions.deInitialize, marketingModule.provideFirebaseTokenAction(this),
            marketingModule.provideMarketingMessageReceivedAction(this), marketingLogin, marketingLogout)
        MarketingController.instance = marketingManager as MarketingController
        val marketingLoginPort = marketingModule.provideLoginListenerPort(marketingLogin)
        reportedUserAuth.userAuthChanges.map { it.isPresent }.distinctUntilChanged().filter { it }.subscribe { marketingLoginPort.onLogin() }
        logoutRelay.events.subscribe(marketingModule.provideLogoutListenerPort(marketingLogout)::onLogout)
        marketingModule.provideAppStartListenerPort(marketingModule.provideAppStartListener(marketingManager)).onAppStart()
        // Push messages: a user's encrypted message is shown with the secret the backend keeps for the user.
        val remoteModule = RemoteModule()
        CoreComponent.context = this
        AppComponent.instance = createComponent()
        MessagingComponent.instance = object : MessagingComponent {
            override val messagingHandlers: Set<MessagingHandler> by lazy {
                setOf(PushMessageHandler(this@PassengerApplication, Base64DecoderFactory().createDecryptor(),
                    RemoteSourceFactory.provideRemoteSource(remoteModule, client.value), UserAuthComponent.instance.userAuthRepository)) + marketingModule.provideMarketingPushHandler(marketingManager)
            }
        }
        // The rides the status screens follow: each change of a ride's node in the realtime database fetches it again.
        val rideModule = RideModule()
        val remoteSource by lazy { RemoteSourceFactory.provideRemoteSource(remoteModule, client.value) }
        val remoteWriter by lazy { remoteModule.provideRemoteWriter(remoteSource, remoteModule.provideDatabase()) }
        val rideProvider by lazy {
            rideModule.provideRideProvider(services.rideService, rideModule.provideRideChangeDetector(client.value, remoteWriter), UserAuthComponent.instance.userAuthRepository)
        }
        RideGraph.instance = object : RideGraph {
            override fun rideProvider() = rideProvider
        }
        // The vehicle positions of a ride, written encrypted to the ride's node of the realtime database.
        VehiclePositionComponent.instance = object : VehiclePositionComponent {
            override val vehiclePositions by lazy {
                RideVehiclePositionRepository(FirebaseVehiclePositionChangeDetector(remoteSource, remoteWriter,
                    Base64DecoderFactory().createDecryptor(), client.value), UserAuthComponent.instance.userAuthRepository)
            }
        }
        // Purchases being settled are followed at their Firebase node and fetched again on each change.
        val purchaseModule = PurchaseModule()
        PurchaseServiceProvider.instance = object : PurchaseServiceProvider {
            override val purchaseObserver by lazy {
                purchaseModule.createPurchaseService(services.purchaseService, UserAuthComponent.instance.userAuthRepository,
                    purchaseModule.createChangeSource(client.value, remoteWriter))
            }
        }
        MainRouter.instance = AppRouter(ServiceProvider.provide(ServiceFactory()), timeModule.provideOffsetTracker(timeOffsetProvider))
        // The marketing tool's message center: a message link it follows opens the message through the router's event source.
        marketingModule.provideMessageCenter(this, MainRouter.instance.eventSource() as OnShowMessageCenterListener,
            environment.getEnabledFeatures(), environment)

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is MapHost) mapHost = WeakReference(activity)
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    private val sessionScope = MainScope()

    /** The activity hosting the app's screens, which navigation from outside a screen goes to. */
    private var mapHost: WeakReference<MapHost>? = null

    private val navigationController = object : NavigationController {
        override fun navigate(destination: Destination) {
            mapHost?.get()?.mapHost?.navigate(destination)
        }
    }

    companion object {
        const val COMMON_PREFERENCES = "common_preferences"

        /** Preference of [COMMON_PREFERENCES] that points the API client at another backend. */
        const val API_BASE_URL = "api_base_url"
    }
}
