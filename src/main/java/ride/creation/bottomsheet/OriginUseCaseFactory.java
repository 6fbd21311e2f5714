/*
 * Supplies LocationSelectionBottomSheetContent to Dagger. get() takes a ScreenController from the
 * held Provider and hands it, with the stored LocationSelectionContentFactory, to
 * provideOriginUseCase. That method asks the factory for arrival content and rejects a null
 * result.
 */
package ride.creation.bottomsheet;

import app.booking.dates.ScreenController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class OriginUseCaseFactory implements Factory {
    private final LocationSelectionContentFactory factory;
    private final Provider provider;

    public OriginUseCaseFactory(LocationSelectionContentFactory locationSelectionContentFactory, Provider provider) {
        this.factory = locationSelectionContentFactory;
        this.provider = provider;
    }

    public static OriginUseCaseFactory create(LocationSelectionContentFactory locationSelectionContentFactory, Provider provider) {
        return new OriginUseCaseFactory(locationSelectionContentFactory, provider);
    }

    public static LocationSelectionBottomSheetContent provideOriginUseCase(LocationSelectionContentFactory locationSelectionContentFactory, ScreenController screenController) {
        // Calls createArrivalContent, and checkNotNullFromProvides throws when that returns null,
        // so only a non-null content is provided.
        return (LocationSelectionBottomSheetContent) Preconditions.checkNotNullFromProvides(locationSelectionContentFactory.createArrivalContent(screenController));
    }

    @Override
    public LocationSelectionBottomSheetContent get() {
        // Nothing is cached, so each call asks the provider again and builds fresh content.
        return provideOriginUseCase(this.factory, (ScreenController) this.provider.get());
    }
}
