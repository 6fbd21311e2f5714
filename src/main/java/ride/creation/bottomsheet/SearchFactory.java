package ride.creation.bottomsheet;

import app.booking.model.ProductSelectionModel;

import Gh.e_2;
import Gh.i_2;

/**
 * Each get() builds a new content from the provider's current ProductSelectionModel. Nothing is
 * cached.
 */
public final class SearchFactory implements e_2 {
    private final i_2 provider;

    public SearchFactory(i_2 provider) {
        this.provider = provider;
    }

    public static SearchFactory create(i_2 provider) {
        return new SearchFactory(provider);
    }

    public static ProductSelectionContent newInstance(ProductSelectionModel productSelectionModel) {
        return new ProductSelectionContent(productSelectionModel);
    }

    @Override
    public ProductSelectionContent get() {
        // The cast fails if the provider yields something other than a ProductSelectionModel.
        return newInstance((ProductSelectionModel) this.provider.get());
    }
}
