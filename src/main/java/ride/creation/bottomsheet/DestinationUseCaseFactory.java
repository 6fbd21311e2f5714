/*
 * Supplies LocationSelectionBottomSheetContent to Dagger. get() takes a ScreenController from the
 * held Provider and passes it, with the stored LocationSelectionContentFactory, to
 * provideDestinationUseCase. That static method asks the factory for departure content and rejects
 * a null result. create and the constructor only store the two dependencies.
 */
package ride.creation.bottomsheet;

import app.booking.dates.ScreenController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DestinationUseCaseFactory implements Factory {
    private final LocationSelectionContentFactory factory;
    private final Provider provider;

    public DestinationUseCaseFactory(LocationSelectionContentFactory locationSelectionContentFactory, Provider provider) {
        this.factory = locationSelectionContentFactory;
        this.provider = provider;
    }

    public static DestinationUseCaseFactory create(LocationSelectionContentFactory locationSelectionContentFactory, Provider provider) {
        return new DestinationUseCaseFactory(locationSelectionContentFactory, provider);
    }

    public static LocationSelectionBottomSheetContent provideDestinationUseCase(LocationSelectionContentFactory locationSelectionContentFactory, ScreenController screenController) {
        // Calls createDepartureContent, and checkNotNullFromProvides throws if that returns null,
        // so a null never enters the graph.
        return (LocationSelectionBottomSheetContent) Preconditions.checkNotNullFromProvides(locationSelectionContentFactory.createDepartureContent(screenController));
    }

    @Override
    public LocationSelectionBottomSheetContent get() {
        // A fresh ScreenController is fetched on every call and nothing is cached, so any reuse
        // comes from the provider.
        return provideDestinationUseCase(this.factory, (ScreenController) this.provider.get());
    }
}
