/*
 * Dagger factory that builds a new PointOfInterestLoader from the VenuesService and the
 * GetSelectedProductAction, asking both providers on every get.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import product.GetSelectedProductAction;
import network.VenuesService;

public final class UseCaseFactory implements Factory<PointOfInterestLoader> {
    private final Provider<VenuesService> providerA;
    private final Provider<GetSelectedProductAction> providerB;

    /**
     * Providers are positional, with VenuesService first and GetSelectedProductAction second, the
     * reverse of QuoteFactory's order. The raw types are checked only by the casts in get.
     */
    public UseCaseFactory(Provider provider, Provider provider2) {
        this.providerA = provider;
        this.providerB = provider2;
    }

    public static UseCaseFactory create(Provider provider, Provider provider2) {
        return new UseCaseFactory(provider, provider2);
    }

    public static PointOfInterestLoader newInstance(VenuesService venuesService, GetSelectedProductAction getSelectedProduct) {
        return new PointOfInterestLoader(venuesService, getSelectedProduct);
    }

    @Override
    public PointOfInterestLoader get() {
        return newInstance((VenuesService) this.providerA.get(), (GetSelectedProductAction) this.providerB.get());
    }
}
