/*
 * Dagger factory that builds a new CancelRideAction on each get, from the RideService its provider
 * yields.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import network.RideService;

public final class ViewModelFactory implements Factory<CancelRideAction> {
    private final Provider<RideService> provider;

    /**
     * The raw Provider is stored unchecked; a wrong binding fails only at the cast in get.
     */
    public ViewModelFactory(Provider provider) {
        this.provider = provider;
    }

    public static ViewModelFactory create(Provider provider) {
        return new ViewModelFactory(provider);
    }

    public static CancelRideAction newInstance(RideService rideService) {
        return new CancelRideAction(rideService);
    }

    @Override
    public CancelRideAction get() {
        return newInstance((RideService) this.provider.get());
    }
}
