/*
 * Dagger factory that builds a new NearbyStationsProvider from the GetSelectedProductAction and
 * the StationsApi, asking both providers on every get.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import product.GetSelectedProductAction;
import network.StationsApi;

public final class QuoteFactory implements Factory<NearbyStationsProvider> {
    private final Provider<GetSelectedProductAction> providerA;
    private final Provider<StationsApi> providerB;

    /**
     * Order matters: the first provider must yield GetSelectedProductAction and the second
     * StationsApi. The raw types are checked only by the casts in get, so swapping them fails
     * there.
     */
    public QuoteFactory(Provider provider, Provider provider2) {
        this.providerA = provider;
        this.providerB = provider2;
    }

    public static QuoteFactory create(Provider provider, Provider provider2) {
        return new QuoteFactory(provider, provider2);
    }

    public static NearbyStationsProvider newInstance(GetSelectedProductAction getSelectedProduct, StationsApi stationsService) {
        return new NearbyStationsProvider(getSelectedProduct, stationsService);
    }

    @Override
    public NearbyStationsProvider get() {
        return newInstance((GetSelectedProductAction) this.providerA.get(), (StationsApi) this.providerB.get());
    }
}
