/*
 * Wires SylaVoLoader into the Dagger graph from a PassengerDao and a UserProfileRepository. create
 * captures both providers once, and get asks each of them again on every call, so any sharing of
 * these dependencies is decided by their own bindings.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import userprofile.UserProfileRepository;
import com.dormeria.feature.ride.creation.actions.util.PassengerDao;

/**
 * Dagger factory; each get() builds a new SylaVoLoader.
 */
public final class RideActionFactory implements Factory<SylaVoLoader> {
    private final Provider<PassengerDao> providerA;
    private final Provider<UserProfileRepository> providerB;

    /**
     * Providers are positional: the first must yield PassengerDao and the second
     * UserProfileRepository. The raw types are unchecked, so a swap fails only at the casts in
     * get.
     */
    public RideActionFactory(Provider provider, Provider provider2) {
        this.providerA = provider;
        this.providerB = provider2;
    }

    public static RideActionFactory create(Provider provider, Provider provider2) {
        return new RideActionFactory(provider, provider2);
    }

    public static SylaVoLoader newInstance(PassengerDao passengerDao, UserProfileRepository userProfileRepository) {
        return new SylaVoLoader(passengerDao, userProfileRepository);
    }

    @Override
    public SylaVoLoader get() {
        return newInstance((PassengerDao) this.providerA.get(), (UserProfileRepository) this.providerB.get());
    }
}
