/*
 * Assembles the station schedule view model from eight caller-supplied objects. The builder's
 * setters reject null, and build checks that all eight are present before handing them to
 * PageComponentImpl. Each getViewModel call then builds a new StationScheduleViewModel together
 * with a fresh RideObservationSource and StationScheduleLoader. Formatters, services and the ride
 * provider are pulled from the stored objects each time a view model is made, not when the
 * component is built, so every call sees what those objects return at that moment.
 */
package app.page;

import app.api2.ServiceContainer;
import app.bootstrap.ServiceLocator;
import app.formatting.CacheModule;
import app.ride3.RideGraph;
import app.time.TimeComponent;
import app.transit.schedule.RideObservationSource;
import app.transit.schedule.StationScheduleLoader;
import dagger.internal.Preconditions;
import logging.LoggingModule;
import rideaction.GetRideAction;

public abstract class PageComponent {
    public static PageComponentBuilder newBuilder() {
        return new PageComponentBuilder();
    }

    public static final class PageComponentBuilder {
        /**
         * Holds the RideId given to setPageModule, despite its name; the CacheModule is kept in
         * cacheModule2.
         */
        private RideId cacheModule;
        private StationHolder stateModule;
        private CacheModule cacheModule2;
        private ServiceContainer networkModule;
        private RideGraph databaseModule;
        private ServiceLocator analyticsModule;
        private LoggingModule loggingModule;
        private TimeComponent apiModule;

        private PageComponentBuilder() {
        }

        /**
         * Stores into cacheModule2, not cacheModule.
         */
        public PageComponentBuilder setCacheModule(CacheModule cacheModule) {
            this.cacheModule2 = Preconditions.checkNotNull(cacheModule);
            return this;
        }

        public PageComponentBuilder setPageModule(RideId pageModule) {
            this.cacheModule = Preconditions.checkNotNull(pageModule);
            return this;
        }

        /**
         * Each of the eight fields is handed to checkBuilderRequirement with its expected class before anything
         * is built.
         */
        public PageViewModelProvider build() {
            Preconditions.checkBuilderRequirement(this.cacheModule, RideId.class);
            Preconditions.checkBuilderRequirement(this.stateModule, StationHolder.class);
            Preconditions.checkBuilderRequirement(this.cacheModule2, CacheModule.class);
            Preconditions.checkBuilderRequirement(this.networkModule, ServiceContainer.class);
            Preconditions.checkBuilderRequirement(this.databaseModule, RideGraph.class);
            Preconditions.checkBuilderRequirement(this.analyticsModule, ServiceLocator.class);
            Preconditions.checkBuilderRequirement(this.loggingModule, LoggingModule.class);
            Preconditions.checkBuilderRequirement(this.apiModule, TimeComponent.class);
            // Order matters: the constructor takes the RideId first as pageModule, and this
            // builder's cacheModule2 becomes the impl's cacheModule.
            return new PageComponentImpl(this.cacheModule, this.stateModule, this.cacheModule2, this.networkModule, this.databaseModule, this.analyticsModule, this.loggingModule, this.apiModule);
        }

        /**
         * Null is rejected here with NullPointerException; a setter that is never called is caught
         * instead by build's IllegalStateException.
         */
        public PageComponentBuilder setStateModule(StationHolder stateModule) {
            this.stateModule = Preconditions.checkNotNull(stateModule);
            return this;
        }

        public PageComponentBuilder setApiModule(TimeComponent apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public PageComponentBuilder setDatabaseModule(RideGraph databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }

        public PageComponentBuilder setNetworkModule(ServiceContainer networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public PageComponentBuilder setAnalyticsModule(ServiceLocator analyticsModule) {
            this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
            return this;
        }

        public PageComponentBuilder setLoggingModule(LoggingModule loggingModule) {
            this.loggingModule = Preconditions.checkNotNull(loggingModule);
            return this;
        }
    }

    private static final class PageComponentImpl implements PageViewModelProvider {
        private final ServiceContainer networkModule;

        private final RideGraph databaseModule;

        private final ServiceLocator analyticsModule;

        private final TimeComponent apiModule;

        private final CacheModule cacheModule;

        private final RideId pageModule;

        private final StationHolder stateModule;

        private final LoggingModule loggingModule;

        private final PageComponentImpl self = this;

        /**
         * The parameter order differs from the builder's field order; build passes its arguments
         * positionally to match this list.
         */
        PageComponentImpl(RideId pageModule, StationHolder stateModule, CacheModule cacheModule, ServiceContainer networkModule, RideGraph databaseModule, ServiceLocator analyticsModule, LoggingModule loggingModule, TimeComponent apiModule
        ) {
            this.networkModule = networkModule;
            this.databaseModule = databaseModule;
            this.analyticsModule = analyticsModule;
            this.cacheModule = cacheModule;
            this.apiModule = apiModule;
            this.pageModule = pageModule;
            this.stateModule = stateModule;
            this.loggingModule = loggingModule;
        }

        @Override
        public ScheduleViewModel getViewModel() {
            // Returns a new view model on every call, with nothing shared between calls.
            return createPresenter();
        }

        StationScheduleViewModel createPresenter() {
            // Arguments, in order: interactor, schedule loader, time formatter, address formatter,
            // the station from PageStateFactory, then the ride id string from PageTitleFactory.
            // The time formatter is fetched here separately from the one given to the interactor.
            return new StationScheduleViewModel(createInteractor(), createDataSource(), Preconditions.checkNotNullFromComponent(apiModule.getTimeFormatter()),
                    Preconditions.checkNotNullFromComponent(cacheModule.getAddressFormatter()), PageStateFactory.getPageState(stateModule), PageTitleFactory.getTitle(pageModule));
        }

        StationScheduleLoader createDataSource() {
            // The public transport service and the bootstrapper must be non-null or
            // NullPointerException is thrown; the ride service goes into a new GetRideAction as
            // returned.
            return new StationScheduleLoader(Preconditions.checkNotNullFromComponent(networkModule.getPublicTransportService()), new GetRideAction(networkModule.getRideService()), Preconditions.checkNotNullFromComponent(analyticsModule.getBootstrapper()));
        }

        RideObservationSource createInteractor() {
            // The four dependencies are null-checked in argument order, so the first null one,
            // starting with the ride provider, is the one that throws.
            return new RideObservationSource(Preconditions.checkNotNullFromComponent(databaseModule.rideProvider()),
                    Preconditions.checkNotNullFromComponent(analyticsModule.getBootstrapper()),
                    Preconditions.checkNotNullFromComponent(apiModule.getTimeFormatter()),
                    Preconditions.checkNotNullFromComponent(apiModule.getTimeRangeFormatter()));
        }
    }

}
