/*
 * Declares one dependency contract that extends dozens of provider and component interfaces, so a
 * single implementing object can serve any of them, and keeps that object in a companion holder.
 * Callers reach it through get(), but an implementation must be stored in instance first, because
 * reading the lateinit field before assignment throws UninitializedPropertyAccessException.
 */
package app.injection

import app.marketing.AppGraph
import app.tracking.AnalyticsHolder
import app.stripe.setup.StripeProvider
import app.messaging.MessagingComponent
import app.bootstrap2.SessionProvider
import app.places2.PlacesProvider
import network.CreditsBalanceMapper
import app.payment3.PaymentGraph
import app.crashreport.LoggerProvider
import app.environment.EnvironmentProvider
import app.bootstrap.ServiceLocator
import app.settings.AppConfig
import app.ride3.RideGraph
import app.api2.ServiceContainer
import app.selvatec.contact.ContactSupportProvider
import app.formatting.CacheModule
import app.vehicleposition.VehiclePositionComponent
import app.time.TimeComponent
import app.notifications.NotificationsHolder
import auth.UserAuthComponent
import auth.LogoutComponent
import crypto.DecryptorProvider
import ride.RideProvider
import cylerex.PurchaseServiceProvider
import preferences.SharedPreferencesProvider
import eldezo.firebase.EldeZoRepositoryProvider
import config.ConfigProvider
import config.ConsentProvider
import account.AuthProvider
import app.support.SupportComponentDependencies
import navigation.NavigationProvider
import review.ReviewProvider
import experiments.ExperimentProvider
import locale.LocaleProvider
import privacy.PrivacyNetworkModule
import receipt.ReceiptProvider
import map.MapProvider
import theme.ThemeProvider
import clock.ClockProvider
import features.FeatureFlags
import di.AppComponent
import logging.LoggingModule
import com.dormeria.ui.screens.main.MainActivity

/**
 * An implementer must provide the abstract members of every listed supertype, and a MainRouter can
 * be passed wherever any one of these interfaces is expected.
 */
interface MainRouter : AppGraph, AnalyticsHolder, ConfigProvider, SharedPreferencesProvider, AuthProvider, StripeProvider,
                       MessagingComponent, ConsentProvider, SessionProvider, PlacesProvider, CreditsBalanceMapper,
                       NavigationProvider, PaymentGraph, LoggerProvider, LoggingModule, EnvironmentProvider,
                       ServiceLocator, ReviewProvider, AppComponent, ExperimentProvider, AppConfig, RideGraph, EldeZoRepositoryProvider,
                       LocaleProvider, PrivacyNetworkModule, ReceiptProvider, SupportComponentDependencies, ServiceContainer,
                       ContactSupportProvider, MapProvider, ThemeProvider, ClockProvider, RideProvider, UserAuthComponent,
                       CacheModule, FeatureFlags, VehiclePositionComponent, TimeComponent, NotificationsHolder, PurchaseServiceProvider, LogoutComponent.Dependencies, DecryptorProvider {

    /**
     * Abstract, so each implementation decides what attaching the activity does.
     */
    fun attachActivity(activity: MainActivity)

    companion object {
        // Public and mutable, so any code may assign it, and later reads see the latest assignment
        // with no locking around it.
        lateinit var instance: MainRouter

        // Returns the stored field directly with no lazy creation, so it throws exactly as
        // instance does when nothing was assigned.
        fun get(): MainRouter = instance
    }
}
