/*
 * Supplies ProductSelectionContent to Dagger, built around the RideCreationViewModel.ContentModel
 * that the held Provider returns.
 */
package ride.creation.bottomsheet;

import app.ride.creation.viewmodel.RideCreationViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchFactory implements Factory {
    private final Provider provider;

    public SearchFactory(Provider provider) {
        this.provider = provider;
    }

    public static SearchFactory create(Provider provider) {
        return new SearchFactory(provider);
    }

    public static ProductSelectionContent newInstance(RideCreationViewModel.ContentModel productSelectionModel) {
        return new ProductSelectionContent(productSelectionModel);
    }

    @Override
    public ProductSelectionContent get() {
        // Creates a new content on each call and caches nothing; the cast throws if the provider
        // returns another type.
        return newInstance((RideCreationViewModel.ContentModel) this.provider.get());
    }
}
