/*
 * Dagger factory for LocationSearchFeature that combines a CompositeKnot and an AreaMatcher. Each
 * get call reads both providers and constructs a new feature through newInstance.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.booking3.AreaMatcher;

public final class FareProvider implements Factory<LocationSearchFeature> {
    private final Provider<AreaMatcher> configProvider;
    private final Provider<CompositeKnot> repositoryProvider;

    /**
     * Argument order, knot first and AreaMatcher second, must match create, newInstance and the
     * LocationSearchFeature constructor.
     */
    public FareProvider(Provider<CompositeKnot> provider, Provider<AreaMatcher> provider2) {
        this.repositoryProvider = provider;
        this.configProvider = provider2;
    }

    public static FareProvider create(Provider<CompositeKnot> provider, Provider<AreaMatcher> provider2) {
        return new FareProvider(provider, provider2);
    }

    public static LocationSearchFeature newInstance(CompositeKnot knot, AreaMatcher areaMatcher) {
        return new LocationSearchFeature(knot, areaMatcher);
    }

    @Override
    public LocationSearchFeature get() {
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (AreaMatcher) this.configProvider.get());
    }
}
