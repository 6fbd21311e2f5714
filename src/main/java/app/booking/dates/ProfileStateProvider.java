/*
 * Dagger factory for UserLocationFeature from a CompositeKnot and a HostFactory; get fetches one
 * of each and constructs a new feature through newInstance.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.permission.HostFactory;

public final class ProfileStateProvider implements Factory<UserLocationFeature> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<HostFactory> profileProvider;

    public ProfileStateProvider(Provider<CompositeKnot> provider, Provider<HostFactory> provider2) {
        this.repositoryProvider = provider;
        this.profileProvider = provider2;
    }

    public static ProfileStateProvider create(Provider<CompositeKnot> provider, Provider<HostFactory> provider2) {
        return new ProfileStateProvider(provider, provider2);
    }

    public static UserLocationFeature newInstance(CompositeKnot knot, HostFactory hostFactory) {
        return new UserLocationFeature(knot, hostFactory);
    }

    @Override
    public UserLocationFeature get() {
        // profileProvider holds the HostFactory; argument order, knot first, must match the
        // UserLocationFeature constructor.
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (HostFactory) this.profileProvider.get());
    }
}
