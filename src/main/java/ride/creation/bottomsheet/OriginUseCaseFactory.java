package ride.creation.bottomsheet;

import app.booking.dates.ScreenController;

import Gh.e_2;
import Gh.h_2;
import Gh.i_2;

public final class OriginUseCaseFactory implements e_2 {
    private final LocationSelectionContentFactory factory;
    private final i_2 provider;

    public OriginUseCaseFactory(LocationSelectionContentFactory locationSelectionContentFactory, i_2 provider) {
        this.factory = locationSelectionContentFactory;
        this.provider = provider;
    }

    public static OriginUseCaseFactory create(LocationSelectionContentFactory locationSelectionContentFactory, i_2 provider) {
        return new OriginUseCaseFactory(locationSelectionContentFactory, provider);
    }

    /**
     * Builds through createArrivalContent. The cast throws if h_2.e returns anything other than a
     * LocationSelectionBottomSheetContent.
     */
    public static LocationSelectionBottomSheetContent provideOriginUseCase(LocationSelectionContentFactory locationSelectionContentFactory, ScreenController screenController) {
        return (LocationSelectionBottomSheetContent) h_2.e(locationSelectionContentFactory.createArrivalContent(screenController));
    }

    @Override
    public LocationSelectionBottomSheetContent get() {
        return provideOriginUseCase(this.factory, (ScreenController) this.provider.get());
    }
}
