/*
 * Dagger factory that builds a PointOfInterestPresenter from an AreaMatcher, a SuspendTrigger, a
 * SuspendRefresher and a CompositeKnot. The four providers are captured by create or the
 * constructor. get pulls one value from each, passes them to newInstance and returns the result,
 * so separate get calls never return the same presenter instance.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.booking3.AreaMatcher;
import app.booking3.SuspendRefresher;
import app.booking3.SuspendTrigger;

public final class HistoryProvider implements Factory<PointOfInterestPresenter> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<AreaMatcher> rideRepository;
    private final Provider<SuspendRefresher> configProvider;
    private final Provider<SuspendTrigger> vehicleProvider;

    /**
     * Unlike the sibling factories, CompositeKnot comes last here. The order follows
     * PointOfInterestPresenter's constructor and must stay in step with create and newInstance.
     */
    public HistoryProvider(Provider<AreaMatcher> provider, Provider<SuspendTrigger> provider2, Provider<SuspendRefresher> provider3, Provider<CompositeKnot> provider4) {
        this.rideRepository = provider;
        this.vehicleProvider = provider2;
        this.configProvider = provider3;
        this.repositoryProvider = provider4;
    }

    public static HistoryProvider create(Provider<AreaMatcher> provider, Provider<SuspendTrigger> provider2, Provider<SuspendRefresher> provider3, Provider<CompositeKnot> provider4) {
        return new HistoryProvider(provider, provider2, provider3, provider4);
    }

    public static PointOfInterestPresenter newInstance(AreaMatcher areaMatcher, SuspendTrigger suspendTrigger, SuspendRefresher suspendRefresher, CompositeKnot knot) {
        return new PointOfInterestPresenter(areaMatcher, suspendTrigger, suspendRefresher, knot);
    }

    @Override
    public PointOfInterestPresenter get() {
        // Fields are read in constructor order: rideRepository holds the AreaMatcher,
        // vehicleProvider the SuspendTrigger and configProvider the SuspendRefresher, so the field
        // names give no hint of the order.
        return newInstance((AreaMatcher) this.rideRepository.get(), (SuspendTrigger) this.vehicleProvider.get(), (SuspendRefresher) this.configProvider.get(), (CompositeKnot) this.repositoryProvider.get());
    }
}
