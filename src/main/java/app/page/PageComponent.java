package app.page;

import app.api2.ServiceContainer;
import app.bootstrap.ServiceLocator;
import app.formatting.CacheModule;
import app.ride3.RideGraph;
import app.time.TimeComponent;
import app.transit.schedule.RideObservationSource;
import app.transit.schedule.StationScheduleLoader;
import logging.LoggingModule;

/**
 * Entry point for the station schedule screen's object graph; instances are only obtained through
 * newBuilder.
 */
public abstract class PageComponent {
    public static PageComponentBuilder newBuilder() {
        return new PageComponentBuilder();
    }

    public static final class PageComponentBuilder {
        /**
         * Field names do not follow their types: cacheModule holds the RideId and cacheModule2
         * holds the CacheModule. So setPageModule fills cacheModule and setCacheModule fills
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

        public PageComponentBuilder setCacheModule(CacheModule cacheModule) {
            this.cacheModule2 = Gh.h_2.b(cacheModule);
            return this;
        }

        public PageComponentBuilder setPageModule(RideId pageModule) {
            this.cacheModule = Gh.h_2.b(pageModule);
            return this;
        }

        /**
         * Each of the eight fields is handed to Gh.h_2.a with its expected class before anything
         * is built.
         */
        public PageViewModelProvider build() {
            Gh.h_2.a(this.cacheModule, RideId.class);
            Gh.h_2.a(this.stateModule, StationHolder.class);
            Gh.h_2.a(this.cacheModule2, CacheModule.class);
            Gh.h_2.a(this.networkModule, ServiceContainer.class);
            Gh.h_2.a(this.databaseModule, RideGraph.class);
            Gh.h_2.a(this.analyticsModule, ServiceLocator.class);
            Gh.h_2.a(this.loggingModule, LoggingModule.class);
            Gh.h_2.a(this.apiModule, TimeComponent.class);
            // The argument order must match PageComponentImpl's constructor, which takes the
            // RideId first and the CacheModule third, not the builder's field order.
            return new PageComponentImpl(this.cacheModule, this.stateModule, this.cacheModule2, this.networkModule, this.databaseModule, this.analyticsModule, this.loggingModule, this.apiModule);
        }

        public PageComponentBuilder setStateModule(StationHolder stateModule) {
            this.stateModule = Gh.h_2.b(stateModule);
            return this;
        }

        public PageComponentBuilder setApiModule(TimeComponent apiModule) {
            this.apiModule = Gh.h_2.b(apiModule);
            return this;
        }

        public PageComponentBuilder setDatabaseModule(RideGraph databaseModule) {
            this.databaseModule = Gh.h_2.b(databaseModule);
            return this;
        }

        public PageComponentBuilder setNetworkModule(ServiceContainer networkModule) {
            this.networkModule = Gh.h_2.b(networkModule);
            return this;
        }

        public PageComponentBuilder setAnalyticsModule(ServiceLocator analyticsModule) {
            this.analyticsModule = Gh.h_2.b(analyticsModule);
            return this;
        }

        public PageComponentBuilder setLoggingModule(LoggingModule loggingModule) {
            this.loggingModule = Gh.h_2.b(loggingModule);
            return this;
        }
    }

    /**
     * Holds the eight inputs and builds the screen's objects on demand; nothing it builds is kept
     * between calls.
     */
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
            return createPresenter();
        }

        /**
         * Station and title are read from stateModule and pageModule when the view model is
         * created, not later.
         */
        StationScheduleViewModel createPresenter() {
            return new StationScheduleViewModel(createInteractor(), createDataSource(), Gh.h_2.d(apiModule.getTimeFormatter()),
                    Gh.h_2.d(cacheModule.getAddressFormatter()), PageStateFactory.getPageState(stateModule), PageTitleFactory.getTitle(pageModule));
        }

        StationScheduleLoader createDataSource() {
            return new StationScheduleLoader(Gh.h_2.d(networkModule.getProfileService()), Gh.h_2.d(loggingModule.getLogger()), Gh.h_2.d(analyticsModule.getBootstrapper()));
        }

        /**
         * Asks analyticsModule for the bootstrapper again rather than sharing the one given to
         * createDataSource; both requests happen for each view model.
         */
        RideObservationSource createInteractor() {
            return new RideObservationSource(Gh.h_2.d(databaseModule.getRideProvider()),
                    Gh.h_2.d(analyticsModule.getBootstrapper()),
                    Gh.h_2.d(apiModule.getTimeFormatter()),
                    Gh.h_2.d(apiModule.getTimeRangeFormatter()));
        }
    }

}
