package app.booking.dates;

import de.halfbit.knot3.DelegatingChangesBuilder;
import app.booking.model.RideState;
import errors.ErrorFactory;
import kotlin.jvm.functions.Function2;

/**
 * Function2 adapter that binds the model and changes builder at construction and forwards to
 * RideStateModel.reduce.
 */
public final class RideInvoker implements Function2 {
    public final RideStateModel rideRepository;
    public final DelegatingChangesBuilder callback;

    public RideInvoker(RideStateModel model, DelegatingChangesBuilder changesBuilder) {
        this.rideRepository = model;
        this.callback = changesBuilder;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj2 goes only to ErrorFactory.check and the reducer receives null instead. obj must be
        // a RideState.
        ErrorFactory.check(obj2);
        return this.rideRepository.reduce(this.callback, (RideState) obj, null);
    }
}
