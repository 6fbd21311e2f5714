/*
 * Dagger factory that builds a new ProductSelector from a SuspendAction and a
 * SaveSelectedProductAction, fetching both from their providers on each get.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import product.SaveSelectedProductAction;
import app.bootstrap.SuspendAction;

public final class ScopeFactory implements Factory<ProductSelector> {
    private final Provider<SuspendAction> providerA;
    private final Provider<SaveSelectedProductAction> providerB;

    /**
     * The first provider must yield the SuspendAction and the second the
     * SaveSelectedProductAction. Both are stored unchecked, so swapping them fails only at the
     * casts in get.
     */
    public ScopeFactory(Provider provider, Provider provider2) {
        this.providerA = provider;
        this.providerB = provider2;
    }

    public static ScopeFactory create(Provider provider, Provider provider2) {
        return new ScopeFactory(provider, provider2);
    }

    public static ProductSelector newInstance(SuspendAction getAllAvailableProducts, SaveSelectedProductAction saveSelectedProduct) {
        return new ProductSelector(getAllAvailableProducts, saveSelectedProduct);
    }

    @Override
    public ProductSelector get() {
        return newInstance((SuspendAction) this.providerA.get(), (SaveSelectedProductAction) this.providerB.get());
    }
}
