/*
 * Connects EldeZoFetcher construction to the Dagger graph: create keeps an EldeZoService provider,
 * and newInstance lets a fetcher be built from a service directly, without any provider.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import network.EldeZoService;

/**
 * Dagger factory; each get() builds a new EldeZoFetcher around the bound EldeZoService.
 */
public final class ZoneFactory implements Factory<EldeZoFetcher> {
    private final Provider<EldeZoService> provider;

    /**
     * The raw Provider is kept unchecked, so a wrong binding surfaces only as a ClassCastException
     * at the cast in get.
     */
    public ZoneFactory(Provider provider) {
        this.provider = provider;
    }

    public static ZoneFactory create(Provider provider) {
        return new ZoneFactory(provider);
    }

    public static EldeZoFetcher newInstance(EldeZoService eldeZoService) {
        return new EldeZoFetcher(eldeZoService);
    }

    @Override
    public EldeZoFetcher get() {
        return newInstance((EldeZoService) this.provider.get());
    }
}
