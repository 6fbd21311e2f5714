/*
 * Dagger factory that produces a new RideCreator on each get, from the RideService its provider
 * yields at that time.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import network.RideService;

public final class MapperFactory implements Factory<RideCreator> {
    private final Provider<RideService> provider;

    /**
     * The raw Provider is kept unchecked; a wrong binding fails at the cast in get.
     */
    public MapperFactory(Provider provider) {
        this.provider = provider;
    }

    public static MapperFactory create(Provider provider) {
        return new MapperFactory(provider);
    }

    public static RideCreator newInstance(RideService rideService) {
        return new RideCreator(rideService);
    }

    @Override
    public RideCreator get() {
        return newInstance((RideService) this.provider.get());
    }
}
