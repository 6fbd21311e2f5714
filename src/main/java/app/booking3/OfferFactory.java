/*
 * Dagger factory that builds a new NearbyPointFinder on each get, wrapping the AreaMatcher its
 * provider supplies.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OfferFactory implements Factory<NearbyPointFinder> {
    private final Provider<AreaMatcher> provider;

    /**
     * The raw Provider is kept unchecked; a wrong binding fails at the cast in get.
     */
    public OfferFactory(Provider provider) {
        this.provider = provider;
    }

    public static OfferFactory create(Provider provider) {
        return new OfferFactory(provider);
    }

    public static NearbyPointFinder newInstance(AreaMatcher areaMatcher) {
        return new NearbyPointFinder(areaMatcher);
    }

    @Override
    public NearbyPointFinder get() {
        return newInstance((AreaMatcher) this.provider.get());
    }
}
