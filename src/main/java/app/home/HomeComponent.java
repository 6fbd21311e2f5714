/*
 * Wires the home screen's view model from three caller-supplied objects. newBuilder returns a
 * builder whose setters reject null with NullPointerException, and build throws
 * IllegalStateException if any of the three was never set. The built provider keeps the three
 * objects. Each getViewModel call constructs a fresh HomePresenter from the config's title, the
 * ride provider from RideGraph and a CallRequestHandler around the current ride service. Nothing
 * is cached, so two calls yield two independent presenters.
 */
package app.home;

import app.api2.ServiceContainer;
import dagger.internal.Preconditions;
import app.ride.call.CallRequestHandler;
import app.ride3.RideGraph;

public abstract class HomeComponent {
    public static HomeComponentBuilder newBuilder() {
        return new HomeComponentBuilder();
    }

    /**
     * Builder for the home screen graph; in build, each of the three modules is handed to Preconditions.checkBuilderRequirement
     * with its class.
     */
    public static final class HomeComponentBuilder {
        private HomeConfig homeModule;

        private RideGraph databaseModule;

        private ServiceContainer networkModule;

        /**
         * Private so that instances come only from newBuilder.
         */
        private HomeComponentBuilder() {
        }

        /**
         * Setters may be called in any order and more than once; the last value set wins.
         */
        public HomeComponentBuilder setHomeModule(HomeConfig homeModule) {
            this.homeModule = Preconditions.checkNotNull(homeModule);
            return this;
        }

        public HomeComponentBuilder setDatabaseModule(RideGraph databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }

        public HomeComponentBuilder setNetworkModule(ServiceContainer networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public HomeComponentProvider build() {
            Preconditions.checkBuilderRequirement(this.homeModule, HomeConfig.class);
            Preconditions.checkBuilderRequirement(this.databaseModule, RideGraph.class);
            Preconditions.checkBuilderRequirement(this.networkModule, ServiceContainer.class);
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
            // Returns a new presenter on every call; a caller that needs one shared instance must
            // keep it itself.
            return createPresenter();
        }

        HomePresenter createPresenter() {
            // The title passes through HomeTitleFactory, which throws NullPointerException if the
            // config has no title; a null ride provider fails the same way.
            return new HomePresenter(HomeTitleFactory.getTitle(homeModule), Preconditions.checkNotNullFromComponent(databaseModule.rideProvider()), createRepository());
        }

        CallRequestHandler createRepository() {
            // The current ride service must be non-null, or NullPointerException is thrown before
            // the handler is built.
            return new CallRequestHandler(Preconditions.checkNotNullFromComponent(networkModule.getCurrentRideService()));
        }
    }
}
