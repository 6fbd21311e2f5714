/*
 * Dagger factory that builds a new RideInquiryRepository on each get, taking the RideService its
 * provider yields at that moment.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import network.RideService;

public final class ClientFactory implements Factory<RideInquiryRepository> {
    private final Provider<RideService> provider;

    /**
     * Keeps the raw Provider unchecked; a mismatched binding shows up as a ClassCastException in
     * get.
     */
    public ClientFactory(Provider provider) {
        this.provider = provider;
    }

    public static ClientFactory create(Provider provider) {
        return new ClientFactory(provider);
    }

    public static RideInquiryRepository newInstance(RideService rideService) {
        return new RideInquiryRepository(rideService);
    }

    @Override
    public RideInquiryRepository get() {
        return newInstance((RideService) this.provider.get());
    }
}
