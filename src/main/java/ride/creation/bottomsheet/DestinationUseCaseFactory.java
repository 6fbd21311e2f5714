package ride.creation.bottomsheet;

import app.booking.dates.ScreenController;

import Gh.e_2;
import Gh.h_2;
import Gh.i_2;

public final class DestinationUseCaseFactory implements e_2 {
    private final LocationSelectionContentFactory factory;
    private final i_2 provider;

    public DestinationUseCaseFactory(LocationSelectionContentFactory locationSelectionContentFactory, i_2 provider) {
        this.factory = locationSelectionContentFactory;
        this.provider = provider;
    }

    public static DestinationUseCaseFactory create(LocationSelectionContentFactory locationSelectionContentFactory, i_2 provider) {
        return new DestinationUseCaseFactory(locationSelectionContentFactory, provider);
    }

    /**
     * Builds through createDepartureContent. The cast throws if h_2.e returns anything other than
     * a LocationSelectionBottomSheetContent.
     */
    public static LocationSelectionBottomSheetContent provideDestinationUseCase(LocationSelectionContentFactory locationSelectionContentFactory, ScreenController screenController) {
        return (LocationSelectionBottomSheetContent) h_2.e(locationSelectionContentFactory.createDepartureContent(screenController));
    }

    @Override
    public LocationSelectionBottomSheetContent get() {
        return provideDestinationUseCase(this.factory, (ScreenController) this.provider.get());
    }
}
