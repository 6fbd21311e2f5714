/*
 * Builds the app's dependency graph. The Builder collects module and component instances, rejects
 * nulls at once, fills five modules with defaults and checks that every other input was set before
 * it creates AppComponentImpl. The constructor of that class runs five initialize steps in a fixed
 * order, and each step wires Provider fields that later steps read, so each provider is built
 * after the providers it takes. Objects from outside inputs are reached through small adapter
 * classes that call the input on every get. Most internal bindings are cached once per component
 * with DoubleCheck or SingleCheck. Twenty-one providers are gathered into a set, and
 * applicationComponent, the only method the component exposes, lazily builds and caches an
 * ApplicationComponent from that set and the flow factories.
 */
package app.di;

import app.booking.dates.AccountProvider;
import app.booking.dates.ActiveRideProvider;
import app.booking.dates.AreaProvider;
import app.booking.dates.BottomSheetProvider;
import app.booking.dates.CompositeStateProvider;
import app.booking.dates.ConfigProvider;
import app.booking.dates.ConfigStateProvider;
import app.booking.dates.DrawerProvider;
import app.booking.dates.FareProvider;
import app.booking.dates.FeatureProvider;
import app.booking.dates.HelpProvider;
import app.booking.dates.HistoryProvider;
import app.booking.dates.LocationProvider;
import app.booking.dates.PermissionModule;
import app.booking.dates.PostalModule;
import app.booking.dates.ProductSelectionProvider;
import app.booking.dates.ProfileStateProvider;
import app.booking.dates.ReceiptProvider;
import app.booking.dates.RideOptionsProvider;
import app.booking.dates.RideRequestProvider;
import app.booking.dates.ScheduleProvider;
import app.booking.dates.SharedStateProvider;
import app.booking.dates.SingletonProvider;
import app.booking.dates.StatusProvider;
import app.booking.dates.SupportProvider;
import app.booking.dates.TokenStateProvider;
import app.booking.dates.TripProvider;
import app.booking.dates.ZoneSessionProvider;

import app.booking.dates.BookingProvider;
import app.booking.ModelProvider;
import app.booking.StopProvider;

import app.marketing.AppGraph;
import app.marketing.messages.StreamMarketingMessagesAction;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.booking3.AddressMapper;
import app.booking3.AreaSourceModule;
import app.booking.dates.CardProvider;
import app.booking3.ComponentHolder;
import app.booking3.ComponentHolderFactory;
import app.booking3.CompositeFactory;
import app.booking3.DefaultsFactory;
import app.booking3.DrawerFactory;
import app.booking3.EtaFactory;
import app.booking3.HolderResultFactory;
import app.booking3.LocatorResultFactory;
import app.booking3.OptionalFactory;
import app.booking3.PaymentOptionsFactory;
import app.booking3.RatingMapper;
import app.booking3.ReceiptFactory;
import app.booking.dates.ReceiptLoader;
import app.booking3.RideServiceFactory;
import app.booking.dates.RouteProvider;
import app.booking3.ScopeFactory;
import app.booking3.SessionStateFactory;
import app.booking3.StreamProvider;
import app.booking3.UseCaseFactory;
import app.booking3.UserFactory;
import app.booking3.UserProvider;
import app.booking3.VehicleFactory;
import app.booking3.VenueFactory;
import app.booking3.ViewModelFactory;
import app.booking3.ZoneSource;

import app.resources.ResourceModule;
import app.resources.ResourcesFactory;
import app.resources.SharedFactory;

import ride.creation.bottomsheet.DisplayFactory;
import ride.creation.bottomsheet.FlagsUseCaseFactory;
import ride.creation.bottomsheet.OriginFactory;
import ride.creation.bottomsheet.OriginUseCaseFactory;
import ride.creation.bottomsheet.PaymentProvider;
import ride.creation.bottomsheet.PickupFactory;
import ride.creation.bottomsheet.PresenterFactory;
import ride.creation.bottomsheet.SystemModule;
import ride.creation.bottomsheet.TimeSelectionFactory;
import ride.creation.bottomsheet.TripItemFactory;

import app.payment3.DataRepositoryModule;
import app.payment3.FindPreferredPaymentMethodAction;
import app.payment3.FormatMoneyAction;
import app.payment3.GetPaymentMethodTypesAction;
import app.payment3.PaymentMethodsAction;
import app.payment3.PaymentsDataMapper;

import app.permission.HostFactory;
import app.permission.PermissionRequester;
import app.permission.StateFactory;

import app.settings.AppConfig;
import app.formatting.AddressFormatter;
import app.formatting.CacheModule;

import app.api2.ServiceContainer;
import network.ProfileService;
import network.EldeZoService;
import network.RideService;
import network.VenuesService;

import app.bootstrap.ServiceLocator;
import app.bootstrap.ServiceLocatorAction;
import app.bootstrap2.SessionManager;
import app.bootstrap2.SessionProvider;
import app.ride3.RideGraph;
import app.ride3.RideDataProvider;

import preferences.SharedPreferencesProvider;

import app.time.ApiResponse;
import app.time.LocalTimeProvider;
import app.time.TimeComponent;
import app.time.TimeProvider;
import app.time.TimeProvider2;

import app.provider.DrawerRepository;
import app.provider.ProviderModule;

import app.product.di.SdkModule;
import product.GetSelectedProductAction;
import app.product.ProductAction;
import app.product.ProductAction2;
import app.product.SaveSelectedProductAction;

import app.context.AppContextModule;
import app.session.SessionComponent;
import app.notifications.NotificationModule;
import app.notifications.NotificationSender;
import app.upload.UploadModule;
import app.upload.UploadService;
import privacy.PrivacyNetworkModule;
import app.profile.UserProfileRepository;
import app.cache.CacheStore;
import app.cache.CacheStoreModule;

import app.main.ApplicationComponent;
import app.main.ApplicationComponentFactory;
import app.main.BookingStateProvider;
import app.main.BottomSheetModule;
import app.main.ChangedFlags;
import app.main.DrawerFlowFactory;
import app.main.FeatureFlowFactory;
import app.main.TripFlowFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SetFactory;
import dagger.internal.SingleCheck;

import java.util.Locale;

/**
 * Being abstract, this class cannot be instantiated itself. Callers reach the graph only through
 * builder(), which leads to the nested Builder and, after build, to a private AppComponentImpl
 * returned as AppComponent.
 */
public abstract class DaggerAppComponent {
	/**
	 * Each call returns a fresh Builder with every field null. Two calls therefore give
	 * independent builders, and after build they give independent components, each with its own
	 * cached instances.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Collects the twenty-four inputs the component needs. Nineteen of them have setters, and
	 * build requires all nineteen. The remaining five have no setter here and are created with
	 * their no-argument constructors inside build.
	 */
	public static final class Builder {
		private AppModule appModule;
		/**
		 * This field and the next four (componentHolder, resourceModule, systemModule,
		 * areaSourceModule) have no setter in this Builder. They stay null until build fills them
		 * with new default instances.
		 */
		private BaseModule baseModule;
		private ComponentHolder componentHolder;
		private ResourceModule resourceModule;
		private SystemModule systemModule;
		private AreaSourceModule areaSourceModule;
		private RideGraph rideGraph;
		private SdkModule sdkModule;
		private AppContextModule appContextModule;
		private SharedPreferencesProvider sharedPreferencesProvider;
		private ProviderModule providerModule;
		private DataRepositoryModule dataRepositoryModule;
		private ServiceLocator serviceLocator;
		private AppGraph appGraph;
		private SessionComponent sessionComponent;
		private NotificationModule notificationModule;
		private AppConfig appConfig;
		private UploadModule uploadModule;
		private PrivacyNetworkModule privacyNetworkModule;
		private ServiceContainer serviceContainer;
		private SessionProvider sessionProvider;
		private TimeComponent timeComponent;
		private CacheModule cacheModule;
		private CacheStoreModule cacheStoreModule;

		/**
		 * The constructor is private, so builder() is the only way to get a Builder from outside
		 * this class.
		 */
		private Builder() {
		}

		/**
		 * Every setter follows this pattern. A null argument throws NullPointerException from
		 * checkNotNull at once, instead of being reported later by build. The builder itself is
		 * returned, so calls can be chained in any order. Calling the same setter twice keeps only
		 * the last value.
		 */
		public Builder cacheModule(CacheModule cacheModule) {
			this.cacheModule = Preconditions.checkNotNull(cacheModule);
			return this;
		}

		/**
		 * appConfig is read only by LocaleProvider, which asks it for the Locale on every get.
		 */
		public Builder appConfig(AppConfig appConfig) {
			this.appConfig = Preconditions.checkNotNull(appConfig);
			return this;
		}

		/**
		 * The same appContextModule backs two adapters: ApplicationProvider for the Application
		 * and ContextProvider for the Context.
		 */
		public Builder appContextModule(AppContextModule appContextModule) {
			this.appContextModule = Preconditions.checkNotNull(appContextModule);
			return this;
		}

		/**
		 * sessionProvider is read only through SessionManagerProvider, which feeds
		 * CompositeFactory.
		 */
		public Builder sessionProvider(SessionProvider sessionProvider) {
			this.sessionProvider = Preconditions.checkNotNull(sessionProvider);
			return this;
		}

		/**
		 * timeComponent backs four separate adapters: ClockProvider, TimeProvider2Provider,
		 * ApiResponseProvider and LocalTimeProviderProvider.
		 */
		public Builder timeComponent(TimeComponent timeComponent) {
			this.timeComponent = Preconditions.checkNotNull(timeComponent);
			return this;
		}

		/**
		 * providerModule is read only by DrawerRepositoryProvider, whose result goes into
		 * DrawerProvider.
		 */
		public Builder providerModule(ProviderModule providerModule) {
			this.providerModule = Preconditions.checkNotNull(providerModule);
			return this;
		}

		/**
		 * cacheStoreModule is read only by CacheStoreProvider, one of the three inputs to
		 * CompositeFactory.
		 */
		public Builder cacheStoreModule(CacheStoreModule cacheStoreModule) {
			this.cacheStoreModule = Preconditions.checkNotNull(cacheStoreModule);
			return this;
		}

		/**
		 * serviceContainer backs four adapters: RideServiceProvider, EldeZoServiceProvider,
		 * VenuesServiceProvider and ProfileServiceProvider.
		 */
		public Builder serviceContainer(ServiceContainer serviceContainer) {
			this.serviceContainer = Preconditions.checkNotNull(serviceContainer);
			return this;
		}

		/**
		 * appModule is passed to eight DoubleCheck-cached bindings in the initialize steps:
		 * ServiceModule, ServiceModule2, SharedModule, ConfigModule, SessionModule, TokenModule,
		 * PaymentModule and AppResourcesModule.
		 */
		public Builder appModule(AppModule appModule) {
			this.appModule = Preconditions.checkNotNull(appModule);
			return this;
		}

		/**
		 * sessionComponent backs three adapters: StateFactoryProvider, PermissionRequesterProvider
		 * and HostFactoryProvider.
		 */
		public Builder sessionComponent(SessionComponent sessionComponent) {
			this.sessionComponent = Preconditions.checkNotNull(sessionComponent);
			return this;
		}

		public Builder appGraph(AppGraph appGraph) {
			this.appGraph = Preconditions.checkNotNull(appGraph);
			return this;
		}

		/**
		 * notificationModule is read through NotificationSenderProvider. Four cached bindings take
		 * that adapter: LocationProvider, ScheduleProvider, RideOptionsProvider and
		 * CompositeStateProvider.
		 */
		public Builder notificationModule(NotificationModule notificationModule) {
			this.notificationModule = Preconditions.checkNotNull(notificationModule);
			return this;
		}

		/**
		 * dataRepositoryModule backs five payment adapters: the data mapper, money formatting,
		 * payment method types, payment methods and the preferred payment method lookup.
		 */
		public Builder dataRepositoryModule(DataRepositoryModule dataRepositoryModule) {
			this.dataRepositoryModule = Preconditions.checkNotNull(dataRepositoryModule);
			return this;
		}

		/**
		 * serviceLocator is read through ServiceLocatorActionProvider, which feeds both
		 * LocatorResultFactory and ScopeFactory.
		 */
		public Builder serviceLocator(ServiceLocator serviceLocator) {
			this.serviceLocator = Preconditions.checkNotNull(serviceLocator);
			return this;
		}

		/**
		 * sdkModule backs four product adapters, and all four end up as inputs to
		 * ProductSelectionProvider.
		 */
		public Builder sdkModule(SdkModule sdkModule) {
			this.sdkModule = Preconditions.checkNotNull(sdkModule);
			return this;
		}

		public Builder rideGraph(RideGraph rideGraph) {
			this.rideGraph = Preconditions.checkNotNull(rideGraph);
			return this;
		}

		public Builder uploadModule(UploadModule uploadModule) {
			this.uploadModule = Preconditions.checkNotNull(uploadModule);
			return this;
		}

		public Builder sharedPreferencesProvider(SharedPreferencesProvider sharedPreferencesProvider) {
			this.sharedPreferencesProvider = Preconditions.checkNotNull(sharedPreferencesProvider);
			return this;
		}

		public Builder privacyNetworkModule(PrivacyNetworkModule privacyNetworkModule) {
			this.privacyNetworkModule = Preconditions.checkNotNull(privacyNetworkModule);
			return this;
		}

		/**
		 * Checks the inputs and creates the component. Worked example:
		 * builder().appModule(m).build() passes the appModule check and fills the five defaults.
		 * It then throws IllegalStateException at the rideGraph check because rideGraph is still
		 * null, so no AppComponentImpl is created.
		 */
		public AppComponent build() {
			// appModule is checked before the defaults are created. When it is missing, build
			// fails before touching any other field, and this is the error reported.
			Preconditions.checkBuilderRequirement(appModule, AppModule.class);
			// Each default is created only while its field is null. A second build on the same
			// builder therefore reuses the five instances stored by the first. Two components
			// built from one builder then share those module objects, but each keeps its own
			// provider caches.
			if (baseModule == null) {
				this.baseModule = new BaseModule();
			}
			if (componentHolder == null) {
				this.componentHolder = new ComponentHolder();
			}
			if (resourceModule == null) {
				this.resourceModule = new ResourceModule();
			}
			if (systemModule == null) {
				this.systemModule = new SystemModule();
			}
			if (areaSourceModule == null) {
				this.areaSourceModule = new AreaSourceModule();
			}
			// The remaining required inputs are checked one at a time in this order. The first
			// null one stops build, so supplying one missing input may reveal the next.
			Preconditions.checkBuilderRequirement(rideGraph, RideGraph.class);
			Preconditions.checkBuilderRequirement(sdkModule, SdkModule.class);
			Preconditions.checkBuilderRequirement(appContextModule, AppContextModule.class);
			Preconditions.checkBuilderRequirement(sharedPreferencesProvider, SharedPreferencesProvider.class);
			Preconditions.checkBuilderRequirement(providerModule, ProviderModule.class);
			Preconditions.checkBuilderRequirement(dataRepositoryModule, DataRepositoryModule.class);
			Preconditions.checkBuilderRequirement(serviceLocator, ServiceLocator.class);
			Preconditions.checkBuilderRequirement(appGraph, AppGraph.class);
			Preconditions.checkBuilderRequirement(sessionComponent, SessionComponent.class);
			Preconditions.checkBuilderRequirement(notificationModule, NotificationModule.class);
			Preconditions.checkBuilderRequirement(appConfig, AppConfig.class);
			Preconditions.checkBuilderRequirement(uploadModule, UploadModule.class);
			Preconditions.checkBuilderRequirement(privacyNetworkModule, PrivacyNetworkModule.class);
			Preconditions.checkBuilderRequirement(serviceContainer, ServiceContainer.class);
			Preconditions.checkBuilderRequirement(sessionProvider, SessionProvider.class);
			Preconditions.checkBuilderRequirement(timeComponent, TimeComponent.class);
			Preconditions.checkBuilderRequirement(cacheModule, CacheModule.class);
			Preconditions.checkBuilderRequirement(cacheStoreModule, CacheStoreModule.class);
			// Arguments are passed by position in the constructor's parameter order. Every
			// parameter has a distinct type, so a swapped pair would fail to compile rather than
			// wire the wrong object.
			return new AppComponentImpl(appModule, baseModule, componentHolder, resourceModule, systemModule, areaSourceModule, rideGraph, sdkModule, appContextModule, sharedPreferencesProvider, providerModule, dataRepositoryModule, serviceLocator, appGraph, sessionComponent, notificationModule, appConfig, uploadModule, privacyNetworkModule, serviceContainer, sessionProvider, timeComponent, cacheModule, cacheStoreModule);
		}
	}

	/**
	 * Holds one Provider field per binding. The constructor wires each field once, and the graph
	 * is then served through applicationComponent. No bound object is created while wiring; each
	 * is created on its first get.
	 */
	private static final class AppComponentImpl implements AppComponent {
		private final AppComponentImpl appComponentImpl = this;

		/**
		 * The fields are declared with the raw Provider type, so a value read from them has no
		 * static type and must be cast where it is used. Whether a binding is cached depends on
		 * how its provider is wrapped in the initialize steps, not on this declaration.
		 */
		Provider contextProvider;

		Provider supportProvider;

		Provider localeProvider;

		Provider venuesServiceProvider;

		/**
		 * Wrapped in SingleCheck, so its first result is kept for later gets without locking.
		 */
		Provider baseModule2Provider;

		Provider useCaseFactory;

		Provider addressFormatterProvider;

		Provider profileServiceProvider;

		Provider addressMapper;

		Provider ratingMapper;

		Provider postalModuleProvider;

		Provider historyProvider;

		Provider configProvider;

		Provider rideDataProviderProvider;

		Provider permissionRequesterProvider;

		Provider activeRideProvider;

		Provider permissionModuleProvider;

		Provider sessionManagerProvider;

		Provider statusProvider;

		Provider cacheStoreProvider;

		Provider singletonProvider;

		Provider localTimeProviderProvider;

		Provider appResourcesModuleProvider;

		Provider compositeFactory;

		Provider getSelectedProductActionProvider;

		Provider compositeStateProvider;

		Provider serviceLocatorActionProvider;

		/**
		 * The only set binding in the component. It is assembled in initialize4 and handed to
		 * ApplicationComponentFactory in initialize5.
		 */
		Provider providerSet;

		Provider locatorResultFactory;

		Provider changedFlags;

		Provider saveSelectedProductActionProvider;

		Provider flagsUseCaseFactory;

		Provider scopeFactory;

		Provider tripItemFactory;

		Provider productActionProvider;

		Provider presenterFactory;

		Provider productAction2Provider;

		Provider originFactory;

		/**
		 * Shared by HolderResultFactory, FareProvider, VenueFactory, RideOptionsProvider,
		 * HistoryProvider and FeatureProvider. Because it is SingleCheck, all of them normally
		 * receive the one cached instance.
		 */
		Provider componentHolderFactory;

		Provider originUseCaseFactory;

		Provider holderResultFactory;

		Provider pickupFactory;

		Provider zoneSource;

		Provider timeSelectionFactory;

		Provider productSelectionProvider;

		Provider displayFactory;

		Provider timeProvider2Provider;

		Provider modelProvider;

		Provider drawerFactory;

		Provider bookingStateProvider;

		Provider tripProvider;

		Provider paymentProvider;

		Provider userFactory;

		Provider bottomSheetProvider;

		Provider stateFactoryProvider;

		Provider userProvider;

		Provider bottomSheetModuleProvider;

		/**
		 * Most providers built in the later steps take this as their first argument. It must
		 * therefore be assigned in initialize before any of them.
		 */
		Provider serviceModuleProvider;

		Provider scheduleProvider;

		Provider configStateProvider;

		Provider serviceModule2Provider;

		Provider fareProvider;

		Provider sharedStateProvider;

		Provider notificationSenderProvider;

		Provider hostFactoryProvider;

		Provider tokenStateProvider;

		Provider locationProvider;

		Provider profileStateProvider;

		Provider tripFlowFactory;

		Provider rideServiceProvider;

		Provider userProfileRepositoryProvider;

		Provider featureProvider;

		Provider rideServiceFactory;

		Provider routeProvider;

		Provider areaProvider;

		Provider applicationProvider;

		Provider vehicleFactory;

		Provider featureFlowFactory;

		Provider resourcesFactory;

		Provider venueFactory;

		Provider drawerRepositoryProvider;

		Provider sharedFactory;

		Provider rideOptionsProvider;

		Provider streamMarketingMessagesActionProvider;

		Provider optionalFactory;

		Provider paymentModuleProvider;

		Provider drawerProvider;

		Provider clockProvider;

		Provider receiptLoader;

		Provider helpProvider;

		Provider cardProvider;

		Provider receiptFactory;

		Provider drawerFlowFactory;

		Provider sharedModuleProvider;

		Provider receiptProvider;

		/**
		 * The root binding. It is assigned last, in initialize5, because its factory takes
		 * providerSet and the three flow factories.
		 */
		Provider applicationComponentProvider;

		Provider configModuleProvider;

		Provider paymentMethodsActionProvider;

		Provider paymentsDataMapperProvider;

		Provider eldeZoServiceProvider;

		Provider formatMoneyActionProvider;

		Provider streamProvider;

		Provider getPaymentMethodTypesActionProvider;

		Provider etaFactory;

		Provider sharedPrefsProvider;

		Provider uploadServiceProvider;

		Provider sessionModuleProvider;

		Provider bookingProvider;

		Provider paymentOptionsFactory;

		Provider findPreferredPaymentMethodActionProvider;

		Provider sessionStateFactory;

		Provider accountProvider;

		Provider tokenModuleProvider;

		Provider apiResponseProvider;

		Provider zoneSessionProvider;

		Provider stopProvider;

		Provider rideRequestProvider;

		Provider viewModelFactory;

		/**
		 * Adapts SessionComponent.stateFactory to a Provider so that factory-built bindings can
		 * take it as an input. Like every adapter class below, it keeps its source object and
		 * calls that source again on each get without caching. checkNotNullFromComponent throws
		 * NullPointerException if the call returns null.
		 */
		private static final class StateFactoryProvider implements Provider<StateFactory> {
			private final SessionComponent sessionComponent;

			StateFactoryProvider(SessionComponent sessionComponent) {
				this.sessionComponent = sessionComponent;
			}

			@Override
			public StateFactory get() {
				// Repeated gets call stateFactory again each time. Whether the same instance comes
				// back depends on sessionComponent, not on this adapter.
				return Preconditions.checkNotNullFromComponent(sessionComponent.stateFactory());
			}
		}

		/**
		 * Feeds LocationProvider, ScheduleProvider, RideOptionsProvider and
		 * CompositeStateProvider.
		 */
		private static final class NotificationSenderProvider implements Provider<NotificationSender> {
			private final NotificationModule notificationModule;

			NotificationSenderProvider(NotificationModule notificationModule) {
				this.notificationModule = notificationModule;
			}

			@Override
			public NotificationSender get() {
				return Preconditions.checkNotNullFromComponent(notificationModule.notificationSender());
			}
		}

		/**
		 * Feeds three unscoped factories: RideServiceFactory, UserFactory (then wrapped in
		 * SingleCheck) and ViewModelFactory.
		 */
		private static final class RideServiceProvider implements Provider<RideService> {
			private final ServiceContainer serviceContainer;

			RideServiceProvider(ServiceContainer serviceContainer) {
				this.serviceContainer = serviceContainer;
			}

			@Override
			public RideService get() {
				return Preconditions.checkNotNullFromComponent(serviceContainer.rideService());
			}
		}

		/**
		 * Its only consumer is ResourcesFactory, which is DoubleCheck-cached, so this adapter is
		 * read when the cached resources are first built.
		 */
		private static final class ApplicationProvider implements Provider<Application> {
			private final AppContextModule appContextModule;

			ApplicationProvider(AppContextModule appContextModule) {
				this.appContextModule = appContextModule;
			}

			@Override
			public Application get() {
				return Preconditions.checkNotNullFromComponent(appContextModule.application());
			}
		}

		/**
		 * Supplies a TimeProvider under the field name clockProvider. CardProvider,
		 * ScheduleProvider, BookingProvider, AccountProvider and StopProvider take it.
		 */
		private static final class ClockProvider implements Provider<TimeProvider> {
			private final TimeComponent timeComponent;

			ClockProvider(TimeComponent timeComponent) {
				this.timeComponent = timeComponent;
			}

			@Override
			public TimeProvider get() {
				return Preconditions.checkNotNullFromComponent(timeComponent.timeProvider());
			}
		}

		/**
		 * This adapter and the next two feed PaymentOptionsFactory together with the cached
		 * SessionModule.
		 */
		private static final class PaymentsDataMapperProvider implements Provider<PaymentsDataMapper> {
			private final DataRepositoryModule dataRepositoryModule;

			PaymentsDataMapperProvider(DataRepositoryModule dataRepositoryModule) {
				this.dataRepositoryModule = dataRepositoryModule;
			}

			@Override
			public PaymentsDataMapper get() {
				return Preconditions.checkNotNullFromComponent(dataRepositoryModule.paymentsDataMapper());
			}
		}

		/**
		 * Reads formatMoneyAction from dataRepositoryModule on each get.
		 */
		private static final class FormatMoneyActionProvider implements Provider<FormatMoneyAction> {
			private final DataRepositoryModule dataRepositoryModule;

			FormatMoneyActionProvider(DataRepositoryModule dataRepositoryModule) {
				this.dataRepositoryModule = dataRepositoryModule;
			}

			@Override
			public FormatMoneyAction get() {
				return Preconditions.checkNotNullFromComponent(dataRepositoryModule.formatMoneyAction());
			}
		}

		/**
		 * Reads getPaymentMethodTypesAction from dataRepositoryModule on each get.
		 */
		private static final class GetPaymentMethodTypesActionProvider implements Provider<GetPaymentMethodTypesAction> {
			private final DataRepositoryModule dataRepositoryModule;

			GetPaymentMethodTypesActionProvider(DataRepositoryModule dataRepositoryModule) {
				this.dataRepositoryModule = dataRepositoryModule;
			}

			@Override
			public GetPaymentMethodTypesAction get() {
				return Preconditions.checkNotNullFromComponent(dataRepositoryModule.getPaymentMethodTypesAction());
			}
		}

		/**
		 * Shared by SessionModule and PaymentModule. Each get asks sharedPreferencesProvider
		 * again, so both bindings rely on it to return the preferences they expect.
		 */
		private static final class SharedPrefsProvider implements Provider<SharedPreferences> {
			private final SharedPreferencesProvider sharedPreferencesProvider;

			SharedPrefsProvider(SharedPreferencesProvider sharedPreferencesProvider) {
				this.sharedPreferencesProvider = sharedPreferencesProvider;
			}

			@Override
			public SharedPreferences get() {
				return Preconditions.checkNotNullFromComponent(sharedPreferencesProvider.sharedPreferences());
			}
		}

		/**
		 * Paired with LocaleProvider as the inputs of BaseModule2.
		 */
		private static final class ContextProvider implements Provider<Context> {
			private final AppContextModule appContextModule;

			ContextProvider(AppContextModule appContextModule) {
				this.appContextModule = appContextModule;
			}

			@Override
			public Context get() {
				return Preconditions.checkNotNullFromComponent(appContextModule.context());
			}
		}

		/**
		 * The Locale is read from appConfig on every get, not fixed when the component is built.
		 */
		private static final class LocaleProvider implements Provider<Locale> {
			private final AppConfig appConfig;

			LocaleProvider(AppConfig appConfig) {
				this.appConfig = appConfig;
			}

			@Override
			public Locale get() {
				return Preconditions.checkNotNullFromComponent(appConfig.locale());
			}
		}

		/**
		 * Feeds AddressMapper, AccountProvider, StopProvider and FeatureProvider.
		 */
		private static final class AddressFormatterProvider implements Provider<AddressFormatter> {
			private final CacheModule cacheModule;

			AddressFormatterProvider(CacheModule cacheModule) {
				this.cacheModule = cacheModule;
			}

			@Override
			public AddressFormatter get() {
				return Preconditions.checkNotNullFromComponent(cacheModule.addressFormatter());
			}
		}

		/**
		 * Its only consumer is PermissionModule.
		 */
		private static final class PermissionRequesterProvider implements Provider<PermissionRequester> {
			private final SessionComponent sessionComponent;

			PermissionRequesterProvider(SessionComponent sessionComponent) {
				this.sessionComponent = sessionComponent;
			}

			@Override
			public PermissionRequester get() {
				return Preconditions.checkNotNullFromComponent(sessionComponent.permissionRequester());
			}
		}

		/**
		 * Feeds ProductSelectionProvider, UseCaseFactory and RatingMapper.
		 */
		private static final class GetSelectedProductActionProvider implements Provider<GetSelectedProductAction> {
			private final SdkModule sdkModule;

			GetSelectedProductActionProvider(SdkModule sdkModule) {
				this.sdkModule = sdkModule;
			}

			@Override
			public GetSelectedProductAction get() {
				return Preconditions.checkNotNullFromComponent(sdkModule.getSelectedProductAction());
			}
		}

		/**
		 * Shared by LocatorResultFactory and ScopeFactory.
		 */
		private static final class ServiceLocatorActionProvider implements Provider<ServiceLocatorAction> {
			private final ServiceLocator serviceLocator;

			ServiceLocatorActionProvider(ServiceLocator serviceLocator) {
				this.serviceLocator = serviceLocator;
			}

			@Override
			public ServiceLocatorAction get() {
				return Preconditions.checkNotNullFromComponent(serviceLocator.serviceLocatorAction());
			}
		}

		/**
		 * Read only by ScopeFactory, together with the service locator action.
		 */
		private static final class SaveSelectedProductActionProvider implements Provider<SaveSelectedProductAction> {
			private final SdkModule sdkModule;

			SaveSelectedProductActionProvider(SdkModule sdkModule) {
				this.sdkModule = sdkModule;
			}

			@Override
			public SaveSelectedProductAction get() {
				return Preconditions.checkNotNullFromComponent(sdkModule.saveSelectedProductAction());
			}
		}

		/**
		 * This adapter and the next one both feed ProductSelectionProvider.
		 */
		private static final class ProductActionProvider implements Provider<ProductAction> {
			private final SdkModule sdkModule;

			ProductActionProvider(SdkModule sdkModule) {
				this.sdkModule = sdkModule;
			}

			@Override
			public ProductAction get() {
				return Preconditions.checkNotNullFromComponent(sdkModule.productAction());
			}
		}

		private static final class ProductAction2Provider implements Provider<ProductAction2> {
			private final SdkModule sdkModule;

			ProductAction2Provider(SdkModule sdkModule) {
				this.sdkModule = sdkModule;
			}

			@Override
			public ProductAction2 get() {
				return Preconditions.checkNotNullFromComponent(sdkModule.productAction2());
			}
		}

		/**
		 * Feeds DrawerFactory, ScheduleProvider, VehicleFactory, EtaFactory and StopProvider.
		 */
		private static final class TimeProvider2Provider implements Provider<TimeProvider2> {
			private final TimeComponent timeComponent;

			TimeProvider2Provider(TimeComponent timeComponent) {
				this.timeComponent = timeComponent;
			}

			@Override
			public TimeProvider2 get() {
				return Preconditions.checkNotNullFromComponent(timeComponent.timeProvider2());
			}
		}

		/**
		 * Its only consumer is ProfileStateProvider.
		 */
		private static final class HostFactoryProvider implements Provider<HostFactory> {
			private final SessionComponent sessionComponent;

			HostFactoryProvider(SessionComponent sessionComponent) {
				this.sessionComponent = sessionComponent;
			}

			@Override
			public HostFactory get() {
				return Preconditions.checkNotNullFromComponent(sessionComponent.hostFactory());
			}
		}

		/**
		 * Read only by RouteProvider, together with the unscoped sharedFactory.
		 */
		private static final class UserProfileRepositoryProvider implements Provider<UserProfileRepository> {
			private final PrivacyNetworkModule privacyNetworkModule;

			UserProfileRepositoryProvider(PrivacyNetworkModule privacyNetworkModule) {
				this.privacyNetworkModule = privacyNetworkModule;
			}

			@Override
			public UserProfileRepository get() {
				return Preconditions.checkNotNullFromComponent(privacyNetworkModule.userProfileRepository());
			}
		}

		/**
		 * Read only by BookingProvider.
		 */
		private static final class PaymentMethodsActionProvider implements Provider<PaymentMethodsAction> {
			private final DataRepositoryModule dataRepositoryModule;

			PaymentMethodsActionProvider(DataRepositoryModule dataRepositoryModule) {
				this.dataRepositoryModule = dataRepositoryModule;
			}

			@Override
			public PaymentMethodsAction get() {
				return Preconditions.checkNotNullFromComponent(dataRepositoryModule.paymentMethodsAction());
			}
		}

		/**
		 * Wrapped by the unscoped StreamProvider before it reaches BookingProvider.
		 */
		private static final class EldeZoServiceProvider implements Provider<EldeZoService> {
			private final ServiceContainer serviceContainer;

			EldeZoServiceProvider(ServiceContainer serviceContainer) {
				this.serviceContainer = serviceContainer;
			}

			@Override
			public EldeZoService get() {
				return Preconditions.checkNotNullFromComponent(serviceContainer.eldeZoService());
			}
		}

		/**
		 * Read only by BookingProvider.
		 */
		private static final class UploadServiceProvider implements Provider<UploadService> {
			private final UploadModule uploadModule;

			UploadServiceProvider(UploadModule uploadModule) {
				this.uploadModule = uploadModule;
			}

			@Override
			public UploadService get() {
				return Preconditions.checkNotNullFromComponent(uploadModule.uploadService());
			}
		}

		/**
		 * Shared by AccountProvider and ModelProvider.
		 */
		private static final class FindPreferredPaymentMethodActionProvider implements Provider<FindPreferredPaymentMethodAction> {
			private final DataRepositoryModule dataRepositoryModule;

			FindPreferredPaymentMethodActionProvider(DataRepositoryModule dataRepositoryModule) {
				this.dataRepositoryModule = dataRepositoryModule;
			}

			@Override
			public FindPreferredPaymentMethodAction get() {
				return Preconditions.checkNotNullFromComponent(dataRepositoryModule.findPreferredPaymentMethodAction());
			}
		}

		/**
		 * Assigned in initialize3 but first consumed by StopProvider in initialize4.
		 */
		private static final class ApiResponseProvider implements Provider<ApiResponse> {
			private final TimeComponent timeComponent;

			ApiResponseProvider(TimeComponent timeComponent) {
				this.timeComponent = timeComponent;
			}

			@Override
			public ApiResponse get() {
				return Preconditions.checkNotNullFromComponent(timeComponent.apiResponse());
			}
		}

		/**
		 * Read only by UseCaseFactory, which HistoryProvider takes.
		 */
		private static final class VenuesServiceProvider implements Provider<VenuesService> {
			private final ServiceContainer serviceContainer;

			VenuesServiceProvider(ServiceContainer serviceContainer) {
				this.serviceContainer = serviceContainer;
			}

			@Override
			public VenuesService get() {
				return Preconditions.checkNotNullFromComponent(serviceContainer.venuesService());
			}
		}

		/**
		 * Read only by RatingMapper, which HistoryProvider takes.
		 */
		private static final class ProfileServiceProvider implements Provider<ProfileService> {
			private final ServiceContainer serviceContainer;

			ProfileServiceProvider(ServiceContainer serviceContainer) {
				this.serviceContainer = serviceContainer;
			}

			@Override
			public ProfileService get() {
				return Preconditions.checkNotNullFromComponent(serviceContainer.profileService());
			}
		}

		/**
		 * Read only by ActiveRideProvider.
		 */
		private static final class RideDataProviderProvider implements Provider<RideDataProvider> {
			private final RideGraph rideGraph;

			RideDataProviderProvider(RideGraph rideGraph) {
				this.rideGraph = rideGraph;
			}

			@Override
			public RideDataProvider get() {
				return Preconditions.checkNotNullFromComponent(rideGraph.rideDataProvider());
			}
		}

		/**
		 * This adapter and the next two are the three inputs of CompositeFactory.
		 */
		private static final class SessionManagerProvider implements Provider<SessionManager> {
			private final SessionProvider sessionProvider;

			SessionManagerProvider(SessionProvider sessionProvider) {
				this.sessionProvider = sessionProvider;
			}

			@Override
			public SessionManager get() {
				return Preconditions.checkNotNullFromComponent(sessionProvider.sessionManager());
			}
		}

		private static final class CacheStoreProvider implements Provider<CacheStore> {
			private final CacheStoreModule cacheStoreModule;

			CacheStoreProvider(CacheStoreModule cacheStoreModule) {
				this.cacheStoreModule = cacheStoreModule;
			}

			@Override
			public CacheStore get() {
				return Preconditions.checkNotNullFromComponent(cacheStoreModule.cacheStore());
			}
		}

		private static final class LocalTimeProviderProvider implements Provider<LocalTimeProvider> {
			private final TimeComponent timeComponent;

			LocalTimeProviderProvider(TimeComponent timeComponent) {
				this.timeComponent = timeComponent;
			}

			@Override
			public LocalTimeProvider get() {
				return Preconditions.checkNotNullFromComponent(timeComponent.localTimeProvider());
			}
		}

		/**
		 * This adapter and StreamMarketingMessagesActionProvider are the non-module inputs of
		 * DrawerProvider.
		 */
		private static final class DrawerRepositoryProvider implements Provider<DrawerRepository> {
			private final ProviderModule providerModule;

			DrawerRepositoryProvider(ProviderModule providerModule) {
				this.providerModule = providerModule;
			}

			@Override
			public DrawerRepository get() {
				return Preconditions.checkNotNullFromComponent(providerModule.drawerRepository());
			}
		}

		private static final class StreamMarketingMessagesActionProvider implements Provider<StreamMarketingMessagesAction> {
			private final AppGraph appGraph;

			StreamMarketingMessagesActionProvider(AppGraph appGraph) {
				this.appGraph = appGraph;
			}

			@Override
			public StreamMarketingMessagesAction get() {
				return Preconditions.checkNotNullFromComponent(appGraph.streamMarketingMessagesAction());
			}
		}

		/**
		 * Wires every provider field through the five initialize steps. Nothing bound is created
		 * here; construction only links the providers together.
		 */
		AppComponentImpl(AppModule appModule, BaseModule baseModule, ComponentHolder componentHolder,
				ResourceModule resourceModule, SystemModule systemModule,
				AreaSourceModule areaSourceModule, RideGraph rideGraph, SdkModule sdkModule,
				AppContextModule appContextModule, SharedPreferencesProvider sharedPreferencesProvider,
				ProviderModule providerModule, DataRepositoryModule dataRepositoryModule,
				ServiceLocator serviceLocator, AppGraph appGraph, SessionComponent sessionComponent,
				NotificationModule notificationModule, AppConfig appConfig, UploadModule uploadModule,
				PrivacyNetworkModule privacyNetworkModule, ServiceContainer serviceContainer,
				SessionProvider sessionProvider, TimeComponent timeComponent, CacheModule cacheModule,
				CacheStoreModule cacheStoreModule) {
			// The five steps must run in this order because each reads provider fields assigned
			// earlier. For example, running initialize3 before initialize2 would hand TripProvider
			// a null drawerFactory.
			initialize(appModule, baseModule, componentHolder, resourceModule, systemModule, areaSourceModule, rideGraph, sdkModule, appContextModule, sharedPreferencesProvider, providerModule, dataRepositoryModule, serviceLocator, appGraph, sessionComponent, notificationModule, appConfig, uploadModule, privacyNetworkModule, serviceContainer, sessionProvider, timeComponent, cacheModule, cacheStoreModule);
			// initialize2 reads serviceModuleProvider, stateFactoryProvider and
			// configModuleProvider from step one.
			initialize2(appModule, baseModule, componentHolder, resourceModule, systemModule, areaSourceModule, rideGraph, sdkModule, appContextModule, sharedPreferencesProvider, providerModule, dataRepositoryModule, serviceLocator, appGraph, sessionComponent, notificationModule, appConfig, uploadModule, privacyNetworkModule, serviceContainer, sessionProvider, timeComponent, cacheModule, cacheStoreModule);
			// initialize3 reads drawerFactory, componentHolderFactory, timeProvider2Provider and
			// addressFormatterProvider from step two, and several providers from step one.
			initialize3(appModule, baseModule, componentHolder, resourceModule, systemModule, areaSourceModule, rideGraph, sdkModule, appContextModule, sharedPreferencesProvider, providerModule, dataRepositoryModule, serviceLocator, appGraph, sessionComponent, notificationModule, appConfig, uploadModule, privacyNetworkModule, serviceContainer, sessionProvider, timeComponent, cacheModule, cacheStoreModule);
			// initialize4 reads apiResponseProvider from step three and gathers set members
			// assigned in steps one through four.
			initialize4(appModule, baseModule, componentHolder, resourceModule, systemModule, areaSourceModule, rideGraph, sdkModule, appContextModule, sharedPreferencesProvider, providerModule, dataRepositoryModule, serviceLocator, appGraph, sessionComponent, notificationModule, appConfig, uploadModule, privacyNetworkModule, serviceContainer, sessionProvider, timeComponent, cacheModule, cacheStoreModule);
			// initialize5 runs last because ApplicationComponentFactory takes providerSet from
			// step four and the flow factories built in step five.
			initialize5(appModule, baseModule, componentHolder, resourceModule, systemModule, areaSourceModule, rideGraph, sdkModule, appContextModule, sharedPreferencesProvider, providerModule, dataRepositoryModule, serviceLocator, appGraph, sessionComponent, notificationModule, appConfig, uploadModule, privacyNetworkModule, serviceContainer, sessionProvider, timeComponent, cacheModule, cacheStoreModule);
		}

		/**
		 * Step one wires the service modules, the ride request chain and the payment option inputs
		 * it needs. Parameters it does not read are still passed so that all five steps share one
		 * signature.
		 */
		private void initialize(final AppModule appModule, final BaseModule baseModule,
				final ComponentHolder componentHolder, final ResourceModule resourceModule,
				final SystemModule systemModule, final AreaSourceModule areaSourceModule,
				final RideGraph rideGraph, final SdkModule sdkModule,
				final AppContextModule appContextModule,
				final SharedPreferencesProvider sharedPreferencesProvider,
				final ProviderModule providerModule, final DataRepositoryModule dataRepositoryModule,
				final ServiceLocator serviceLocator, final AppGraph appGraph,
				final SessionComponent sessionComponent, final NotificationModule notificationModule,
				final AppConfig appConfig, final UploadModule uploadModule,
				final PrivacyNetworkModule privacyNetworkModule,
				final ServiceContainer serviceContainer, final SessionProvider sessionProvider,
				final TimeComponent timeComponent, final CacheModule cacheModule,
				final CacheStoreModule cacheStoreModule) {
			// Assigned first because ServiceModule.create on the next line takes it.
			this.stateFactoryProvider = new StateFactoryProvider(sessionComponent);
			// DoubleCheck caches the first instance under a lock, so every later get on this
			// component returns that same object. Example: two gets on serviceModuleProvider run
			// ServiceModule's factory only once.
			this.serviceModuleProvider = DoubleCheck.provider(ServiceModule.create(appModule, stateFactoryProvider));
			this.serviceModule2Provider = DoubleCheck.provider(ServiceModule2.create(appModule));
			this.notificationSenderProvider = new NotificationSenderProvider(notificationModule);
			this.locationProvider = DoubleCheck.provider(LocationProvider.create(notificationSenderProvider));
			this.rideServiceProvider = new RideServiceProvider(serviceContainer);
			// Not wrapped, so nothing caches its result here. Each get goes straight to
			// RideServiceFactory.
			this.rideServiceFactory = RideServiceFactory.create(rideServiceProvider);
			this.applicationProvider = new ApplicationProvider(appContextModule);
			// Resources are cached per component, while the unscoped sharedFactory and
			// optionalFactory below are rebuilt per get on top of that one cached value.
			this.resourcesFactory = DoubleCheck.provider(ResourcesFactory.create(resourceModule, applicationProvider));
			this.sharedFactory = SharedFactory.create(resourceModule, resourcesFactory);
			this.optionalFactory = OptionalFactory.create(sharedFactory);
			this.clockProvider = new ClockProvider(timeComponent);
			// CardProvider is unscoped and reads the clock adapter, which queries timeComponent on
			// every get.
			this.cardProvider = CardProvider.create(clockProvider);
			this.sharedModuleProvider = DoubleCheck.provider(SharedModule.create(appModule));
			this.configModuleProvider = DoubleCheck.provider(ConfigModule.create(appModule));
			this.paymentsDataMapperProvider = new PaymentsDataMapperProvider(dataRepositoryModule);
			this.formatMoneyActionProvider = new FormatMoneyActionProvider(dataRepositoryModule);
			this.getPaymentMethodTypesActionProvider = new GetPaymentMethodTypesActionProvider(dataRepositoryModule);
			this.sharedPrefsProvider = new SharedPrefsProvider(sharedPreferencesProvider);
			// SessionModule is cached. Both PaymentOptionsFactory and SessionStateFactory below
			// therefore see the same session instance, even though they are unscoped themselves.
			this.sessionModuleProvider = DoubleCheck.provider(SessionModule.create(appModule, sharedPrefsProvider));
			this.paymentOptionsFactory = PaymentOptionsFactory.create(paymentsDataMapperProvider, formatMoneyActionProvider, getPaymentMethodTypesActionProvider, sessionModuleProvider);
			this.sessionStateFactory = SessionStateFactory.create(sessionModuleProvider);
			this.tokenModuleProvider = DoubleCheck.provider(TokenModule.create(appModule));
			// Its six inputs are assigned above, including tokenModuleProvider just before. It
			// must be assigned before rideRequestProvider, which takes it on the next line.
			this.zoneSessionProvider = DoubleCheck.provider(ZoneSessionProvider.create(serviceModuleProvider, paymentOptionsFactory, sessionStateFactory, sharedModuleProvider, tokenModuleProvider, serviceModule2Provider));
			// Combines cached modules (service, shared, config, zone session) with unscoped
			// factories (ride service, optional, card).
			this.rideRequestProvider = DoubleCheck.provider(RideRequestProvider.create(serviceModuleProvider, rideServiceFactory, optionalFactory, cardProvider, sharedModuleProvider, configModuleProvider, zoneSessionProvider));
		}

		/**
		 * Step two wires locale-aware address mapping, permission and status bindings, and product
		 * selection with its ten inputs.
		 */
		private void initialize2(final AppModule appModule, final BaseModule baseModule,
				final ComponentHolder componentHolder, final ResourceModule resourceModule,
				final SystemModule systemModule, final AreaSourceModule areaSourceModule,
				final RideGraph rideGraph, final SdkModule sdkModule,
				final AppContextModule appContextModule,
				final SharedPreferencesProvider sharedPreferencesProvider,
				final ProviderModule providerModule, final DataRepositoryModule dataRepositoryModule,
				final ServiceLocator serviceLocator, final AppGraph appGraph,
				final SessionComponent sessionComponent, final NotificationModule notificationModule,
				final AppConfig appConfig, final UploadModule uploadModule,
				final PrivacyNetworkModule privacyNetworkModule,
				final ServiceContainer serviceContainer, final SessionProvider sessionProvider,
				final TimeComponent timeComponent, final CacheModule cacheModule,
				final CacheStoreModule cacheStoreModule) {
			this.contextProvider = new ContextProvider(appContextModule);
			this.localeProvider = new LocaleProvider(appConfig);
			// SingleCheck keeps the first result without locking. If two threads make the first
			// get at the same time, each may build an instance before one is stored.
			this.baseModule2Provider = SingleCheck.provider(BaseModule2.create(baseModule, contextProvider, localeProvider));
			this.addressFormatterProvider = new AddressFormatterProvider(cacheModule);
			// Also SingleCheck, built on the cached BaseModule2 and the address formatter adapter.
			// PostalModule then caches a single instance on top.
			this.addressMapper = SingleCheck.provider(AddressMapper.create(baseModule2Provider, addressFormatterProvider));
			this.postalModuleProvider = DoubleCheck.provider(PostalModule.create(addressMapper));
			this.configProvider = DoubleCheck.provider(ConfigProvider.create(serviceModuleProvider));
			this.permissionRequesterProvider = new PermissionRequesterProvider(sessionComponent);
			this.permissionModuleProvider = DoubleCheck.provider(PermissionModule.create(serviceModuleProvider, stateFactoryProvider, permissionRequesterProvider, configModuleProvider));
			this.statusProvider = DoubleCheck.provider(StatusProvider.create(serviceModuleProvider));
			// Takes no inputs, so its cached instance does not depend on any builder argument.
			this.singletonProvider = DoubleCheck.provider(SingletonProvider.create());
			this.appResourcesModuleProvider = DoubleCheck.provider(AppResourcesModule.create(appModule));
			this.getSelectedProductActionProvider = new GetSelectedProductActionProvider(sdkModule);
			this.serviceLocatorActionProvider = new ServiceLocatorActionProvider(serviceLocator);
			this.locatorResultFactory = LocatorResultFactory.create(serviceLocatorActionProvider);
			this.saveSelectedProductActionProvider = new SaveSelectedProductActionProvider(sdkModule);
			this.scopeFactory = ScopeFactory.create(serviceLocatorActionProvider, saveSelectedProductActionProvider);
			this.productActionProvider = new ProductActionProvider(sdkModule);
			this.productAction2Provider = new ProductAction2Provider(sdkModule);
			// Built only from the default componentHolder that build creates, since no setter
			// supplies one.
			this.componentHolderFactory = SingleCheck.provider(ComponentHolderFactory.create(componentHolder));
			this.holderResultFactory = HolderResultFactory.create(componentHolderFactory);
			// Unscoped and built from the default areaSourceModule. It is shared by
			// ProductSelectionProvider and, in step five, AreaProvider.
			this.zoneSource = ZoneSource.create(areaSourceModule);
			// Cached. ChangedFlags, FeatureFlowFactory, DrawerFlowFactory and providerSet
			// therefore all receive the same product selection instance.
			this.productSelectionProvider = DoubleCheck.provider(ProductSelectionProvider.create(appResourcesModuleProvider, serviceModuleProvider, getSelectedProductActionProvider, locatorResultFactory, scopeFactory, productActionProvider, productAction2Provider, holderResultFactory, zoneSource, configModuleProvider));
			this.timeProvider2Provider = new TimeProvider2Provider(timeComponent);
			// Assigned here because TripProvider takes drawerFactory at the start of the next
			// step.
			this.drawerFactory = SingleCheck.provider(DrawerFactory.create(timeProvider2Provider));
		}

		/**
		 * Step three wires trips, schedules, fares, ride options, receipts, bookings and accounts.
		 * Most of these are cached and later become set members.
		 */
		private void initialize3(final AppModule appModule, final BaseModule baseModule,
				final ComponentHolder componentHolder, final ResourceModule resourceModule,
				final SystemModule systemModule, final AreaSourceModule areaSourceModule,
				final RideGraph rideGraph, final SdkModule sdkModule,
				final AppContextModule appContextModule,
				final SharedPreferencesProvider sharedPreferencesProvider,
				final ProviderModule providerModule, final DataRepositoryModule dataRepositoryModule,
				final ServiceLocator serviceLocator, final AppGraph appGraph,
				final SessionComponent sessionComponent, final NotificationModule notificationModule,
				final AppConfig appConfig, final UploadModule uploadModule,
				final PrivacyNetworkModule privacyNetworkModule,
				final ServiceContainer serviceContainer, final SessionProvider sessionProvider,
				final TimeComponent timeComponent, final CacheModule cacheModule,
				final CacheStoreModule cacheStoreModule) {
			this.tripProvider = DoubleCheck.provider(TripProvider.create(serviceModuleProvider, drawerFactory));
			// userFactory is SingleCheck, while userProvider layered over it is unscoped.
			// ScheduleProvider, being cached, keeps whatever it received on its first get.
			this.userFactory = SingleCheck.provider(UserFactory.create(rideServiceProvider));
			this.userProvider = UserProvider.create(userFactory);
			this.scheduleProvider = DoubleCheck.provider(ScheduleProvider.create(serviceModuleProvider, clockProvider, timeProvider2Provider, userProvider, notificationSenderProvider));
			this.fareProvider = DoubleCheck.provider(FareProvider.create(serviceModuleProvider, componentHolderFactory));
			this.hostFactoryProvider = new HostFactoryProvider(sessionComponent);
			this.profileStateProvider = DoubleCheck.provider(ProfileStateProvider.create(serviceModuleProvider, hostFactoryProvider));
			this.userProfileRepositoryProvider = new UserProfileRepositoryProvider(privacyNetworkModule);
			this.routeProvider = RouteProvider.create(sharedFactory, userProfileRepositoryProvider);
			this.vehicleFactory = SingleCheck.provider(VehicleFactory.create(timeProvider2Provider));
			this.venueFactory = VenueFactory.create(componentHolderFactory);
			// DefaultsFactory.create() is passed inline and stored in no field, so nothing else in
			// the component shares it.
			this.rideOptionsProvider = DoubleCheck.provider(RideOptionsProvider.create(userFactory, componentHolderFactory, DefaultsFactory.create(), routeProvider, vehicleFactory, venueFactory, notificationSenderProvider, configModuleProvider));
			// Both receiptLoader and receiptFactory below read this one cached PaymentModule.
			this.paymentModuleProvider = DoubleCheck.provider(PaymentModule.create(appModule, sharedPrefsProvider));
			this.receiptLoader = ReceiptLoader.create(paymentModuleProvider);
			this.receiptFactory = ReceiptFactory.create(paymentModuleProvider);
			this.receiptProvider = DoubleCheck.provider(ReceiptProvider.create(serviceModuleProvider, receiptLoader, receiptFactory, tokenModuleProvider, serviceModule2Provider));
			this.paymentMethodsActionProvider = new PaymentMethodsActionProvider(dataRepositoryModule);
			this.eldeZoServiceProvider = new EldeZoServiceProvider(serviceContainer);
			this.streamProvider = StreamProvider.create(eldeZoServiceProvider);
			this.etaFactory = EtaFactory.create(timeProvider2Provider);
			this.uploadServiceProvider = new UploadServiceProvider(uploadModule);
			// Eight inputs, among them the uncached stream, payment methods and upload adapters.
			// Only the finished booking instance is cached.
			this.bookingProvider = DoubleCheck.provider(BookingProvider.create(serviceModuleProvider, configModuleProvider, paymentMethodsActionProvider, streamProvider, clockProvider, etaFactory, sharedModuleProvider, uploadServiceProvider));
			this.findPreferredPaymentMethodActionProvider = new FindPreferredPaymentMethodActionProvider(dataRepositoryModule);
			this.accountProvider = DoubleCheck.provider(AccountProvider.create(serviceModuleProvider, addressFormatterProvider, findPreferredPaymentMethodActionProvider, clockProvider));
			// Stored for StopProvider in the next step. Nothing in this step reads it.
			this.apiResponseProvider = new ApiResponseProvider(timeComponent);
		}

		/**
		 * Step four finishes the last set members, assembles providerSet and builds the unscoped
		 * bottom sheet factories used in step five.
		 */
		private void initialize4(final AppModule appModule, final BaseModule baseModule,
				final ComponentHolder componentHolder, final ResourceModule resourceModule,
				final SystemModule systemModule, final AreaSourceModule areaSourceModule,
				final RideGraph rideGraph, final SdkModule sdkModule,
				final AppContextModule appContextModule,
				final SharedPreferencesProvider sharedPreferencesProvider,
				final ProviderModule providerModule, final DataRepositoryModule dataRepositoryModule,
				final ServiceLocator serviceLocator, final AppGraph appGraph,
				final SessionComponent sessionComponent, final NotificationModule notificationModule,
				final AppConfig appConfig, final UploadModule uploadModule,
				final PrivacyNetworkModule privacyNetworkModule,
				final ServiceContainer serviceContainer, final SessionProvider sessionProvider,
				final TimeComponent timeComponent, final CacheModule cacheModule,
				final CacheStoreModule cacheStoreModule) {
			this.stopProvider = DoubleCheck.provider(StopProvider.create(serviceModuleProvider, timeProvider2Provider, clockProvider, apiResponseProvider, addressFormatterProvider));
			// Unscoped over the ride service adapter. It is read by SupportProvider, which caches
			// its own result.
			this.viewModelFactory = ViewModelFactory.create(rideServiceProvider);
			this.supportProvider = DoubleCheck.provider(SupportProvider.create(viewModelFactory, configModuleProvider));
			this.venuesServiceProvider = new VenuesServiceProvider(serviceContainer);
			this.useCaseFactory = UseCaseFactory.create(venuesServiceProvider, getSelectedProductActionProvider);
			this.profileServiceProvider = new ProfileServiceProvider(serviceContainer);
			this.ratingMapper = RatingMapper.create(getSelectedProductActionProvider, profileServiceProvider);
			// Takes two unscoped helpers, UseCaseFactory and RatingMapper, which both draw on the
			// selected product adapter.
			this.historyProvider = DoubleCheck.provider(HistoryProvider.create(componentHolderFactory, useCaseFactory, ratingMapper, serviceModuleProvider));
			this.rideDataProviderProvider = new RideDataProviderProvider(rideGraph);
			this.activeRideProvider = DoubleCheck.provider(ActiveRideProvider.create(rideDataProviderProvider));
			this.sessionManagerProvider = new SessionManagerProvider(sessionProvider);
			this.cacheStoreProvider = new CacheStoreProvider(cacheStoreModule);
			this.localTimeProviderProvider = new LocalTimeProviderProvider(timeComponent);
			// Unscoped, built from three adapters. CompositeStateProvider below caches the result.
			this.compositeFactory = CompositeFactory.create(sessionManagerProvider, cacheStoreProvider, localTimeProviderProvider);
			this.compositeStateProvider = DoubleCheck.provider(CompositeStateProvider.create(compositeFactory, notificationSenderProvider));
			// Set of the 21 providers contributed above
			this.providerSet = SetFactory.builder(21, 0).addProvider(locationProvider).addProvider(rideRequestProvider).addProvider(postalModuleProvider).addProvider(configProvider).addProvider(permissionModuleProvider).addProvider(statusProvider).addProvider(singletonProvider).addProvider(productSelectionProvider).addProvider(tripProvider).addProvider(scheduleProvider).addProvider(fareProvider).addProvider(profileStateProvider).addProvider(rideOptionsProvider).addProvider(receiptProvider).addProvider(bookingProvider).addProvider(accountProvider).addProvider(stopProvider).addProvider(supportProvider).addProvider(historyProvider).addProvider(activeRideProvider).addProvider(compositeStateProvider).build();
			// Cached over productSelectionProvider. FlagsUseCaseFactory then wraps it without
			// caching.
			this.changedFlags = DoubleCheck.provider(ChangedFlags.create(productSelectionProvider));
			this.flagsUseCaseFactory = FlagsUseCaseFactory.create(changedFlags);
			this.tripItemFactory = TripItemFactory.create(tripProvider);
			this.presenterFactory = PresenterFactory.create(scheduleProvider);
			// OriginFactory and OriginUseCaseFactory both take the default systemModule and the
			// cached fareProvider.
			this.originFactory = OriginFactory.create(systemModule, fareProvider);
			this.originUseCaseFactory = OriginUseCaseFactory.create(systemModule, fareProvider);
			this.pickupFactory = PickupFactory.create(fareProvider);
			// Reads the cached rideRequestProvider from step one. DisplayFactory below reads
			// accountProvider from step three.
			this.timeSelectionFactory = TimeSelectionFactory.create(rideRequestProvider);
			this.displayFactory = DisplayFactory.create(accountProvider);
		}

		/**
		 * Step five wires booking state, the bottom sheet module, the trip, feature and drawer
		 * flows, and finally the root ApplicationComponent provider.
		 */
		private void initialize5(final AppModule appModule, final BaseModule baseModule,
				final ComponentHolder componentHolder, final ResourceModule resourceModule,
				final SystemModule systemModule, final AreaSourceModule areaSourceModule,
				final RideGraph rideGraph, final SdkModule sdkModule,
				final AppContextModule appContextModule,
				final SharedPreferencesProvider sharedPreferencesProvider,
				final ProviderModule providerModule, final DataRepositoryModule dataRepositoryModule,
				final ServiceLocator serviceLocator, final AppGraph appGraph,
				final SessionComponent sessionComponent, final NotificationModule notificationModule,
				final AppConfig appConfig, final UploadModule uploadModule,
				final PrivacyNetworkModule privacyNetworkModule,
				final ServiceContainer serviceContainer, final SessionProvider sessionProvider,
				final TimeComponent timeComponent, final CacheModule cacheModule,
				final CacheStoreModule cacheStoreModule) {
			this.modelProvider = DoubleCheck.provider(ModelProvider.create(serviceModuleProvider, findPreferredPaymentMethodActionProvider));
			// Combines four cached providers from earlier steps: booking, model, stop and support.
			this.bookingStateProvider = DoubleCheck.provider(BookingStateProvider.create(bookingProvider, modelProvider, stopProvider, supportProvider));
			// Unscoped over bookingStateProvider, so each get builds a new payment object from one
			// cached booking state.
			this.paymentProvider = PaymentProvider.create(bookingStateProvider);
			// Ten inputs. Eight of them are the unscoped factories from step four, plus
			// paymentProvider from the previous line and the service module.
			this.bottomSheetProvider = DoubleCheck.provider(BottomSheetProvider.create(serviceModuleProvider, flagsUseCaseFactory, tripItemFactory, presenterFactory, originFactory, originUseCaseFactory, pickupFactory, timeSelectionFactory, displayFactory, paymentProvider));
			this.bottomSheetModuleProvider = DoubleCheck.provider(BottomSheetModule.create(bottomSheetProvider));
			this.configStateProvider = DoubleCheck.provider(ConfigStateProvider.create(configModuleProvider));
			this.sharedStateProvider = DoubleCheck.provider(SharedStateProvider.create(sharedModuleProvider));
			this.tokenStateProvider = DoubleCheck.provider(TokenStateProvider.create(tokenModuleProvider));
			// statusProvider fills two parameters, so both receive the one cached status instance.
			this.tripFlowFactory = DoubleCheck.provider(TripFlowFactory.create(configStateProvider, sharedStateProvider, singletonProvider, statusProvider, statusProvider, tripProvider, scheduleProvider, fareProvider, zoneSessionProvider, receiptProvider, tokenStateProvider));
			this.featureProvider = DoubleCheck.provider(FeatureProvider.create(serviceModuleProvider, componentHolderFactory, addressFormatterProvider));
			this.areaProvider = DoubleCheck.provider(AreaProvider.create(serviceModuleProvider, zoneSource));
			// Reuses cached providers from steps two to five: config, product selection, profile
			// state and history, plus the feature and area providers built just above.
			this.featureFlowFactory = DoubleCheck.provider(FeatureFlowFactory.create(configProvider, featureProvider, areaProvider, profileStateProvider, historyProvider, productSelectionProvider));
			this.drawerRepositoryProvider = new DrawerRepositoryProvider(providerModule);
			this.streamMarketingMessagesActionProvider = new StreamMarketingMessagesActionProvider(appGraph);
			this.drawerProvider = DoubleCheck.provider(DrawerProvider.create(serviceModuleProvider, drawerRepositoryProvider, streamMarketingMessagesActionProvider));
			this.helpProvider = DoubleCheck.provider(HelpProvider.create(serviceModuleProvider));
			// As in TripFlowFactory, statusProvider is passed for two parameters and both get the
			// same cached instance.
			this.drawerFlowFactory = DoubleCheck.provider(DrawerFlowFactory.create(drawerProvider, permissionModuleProvider, statusProvider, statusProvider, helpProvider, productSelectionProvider));
			// Assigned last because it takes providerSet and the three flow factories. Being
			// DoubleCheck, the whole tree below it is built at most once per component.
			this.applicationComponentProvider = DoubleCheck.provider(ApplicationComponentFactory.create(serviceModuleProvider, serviceModule2Provider, providerSet, bottomSheetModuleProvider, tripFlowFactory, featureFlowFactory, drawerFlowFactory));
		}

		/**
		 * The first call builds the ApplicationComponent through the DoubleCheck provider, which
		 * creates the cached bindings it needs on demand. Later calls return that same instance.
		 */
		@Override
		public ApplicationComponent applicationComponent() {
			// The cast is needed because the field holds a raw Provider, whose get has no static
			// return type.
			return (ApplicationComponent) applicationComponentProvider.get();
		}
	}
}
