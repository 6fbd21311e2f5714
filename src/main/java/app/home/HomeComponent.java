package app.home;

import app.api2.ServiceContainer;
import app.ride.call.CallRequestHandler;
import app.ride3.RideGraph;

public abstract class HomeComponent {
    public static HomeComponentBuilder newBuilder() {
        return new HomeComponentBuilder();
    }

    /**
     * Builder for the home screen graph; in build, each of the three modules is handed to Gh.h_2.a
     * with its class.
     */
    public static final class HomeComponentBuilder {
        private HomeConfig homeModule;

        private RideGraph databaseModule;

        private ServiceContainer networkModule;

        private HomeComponentBuilder() {
        }

        public HomeComponentBuilder setHomeModule(HomeConfig homeModule) {
            this.homeModule = Gh.h_2.b(homeModule);
            return this;
        }

        public HomeComponentBuilder setDatabaseModule(RideGraph databaseModule) {
            this.databaseModule = Gh.h_2.b(databaseModule);
            return this;
        }

        public HomeComponentBuilder setNetworkModule(ServiceContainer networkModule) {
            this.networkModule = Gh.h_2.b(networkModule);
            return this;
        }

        public HomeComponentProvider build() {
            Gh.h_2.a(this.homeModule, HomeConfig.class);
            Gh.h_2.a(this.databaseModule, RideGraph.class);
            Gh.h_2.a(this.networkModule, ServiceContainer.class);
            // The argument order matches HomeComponentImpl's constructor: config, then ride graph,
            // then service container.
            return new HomeComponentImpl(this.homeModule, this.databaseModule, this.networkModule);
        }
    }

    private static final class HomeComponentImpl implements HomeComponentProvider {
        private final ServiceContainer networkModule;

        private final RideGraph databaseModule;

        private final HomeConfig homeModule;

        private final HomeComponentImpl self = this;

        HomeComponentImpl(HomeConfig homeModule, RideGraph databaseModule, ServiceContainer networkModule
        ) {
            this.networkModule = networkModule;
            this.databaseModule = databaseModule;
            this.homeModule = homeModule;

        }

        @Override
        public HomeViewModel getViewModel() {
            return createPresenter();
        }

        HomePresenter createPresenter() {
            return new HomePresenter(HomeTitleFactory.getTitle(homeModule), Gh.h_2.d(databaseModule.getRideProvider()), createRepository());
        }

        /**
         * Only the session service is taken from networkModule.
         */
        CallRequestHandler createRepository() {
            return new CallRequestHandler(Gh.h_2.d(networkModule.getSessionService()));
        }
    }
}
