/*
 * Supplies SylaVoWriter to the Dagger graph: create captures a PassengerDao provider once, and
 * newInstance lets the same construction run from a PassengerDao directly, without any provider.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import com.dormeria.feature.ride.creation.actions.util.PassengerDao;

/**
 * Dagger factory; each get() builds a new SylaVoWriter around the bound PassengerDao.
 */
public final class ActionUtilFactory implements Factory<SylaVoWriter> {
    private final Provider<PassengerDao> provider;

    /**
     * The raw Provider is stored unchecked as a PassengerDao provider, so a wrong binding fails
     * only at the cast in get, as a ClassCastException.
     */
    public ActionUtilFactory(Provider provider) {
        this.provider = provider;
    }

    public static ActionUtilFactory create(Provider provider) {
        return new ActionUtilFactory(provider);
    }

    public static SylaVoWriter newInstance(PassengerDao passengerDao) {
        return new SylaVoWriter(passengerDao);
    }

    @Override
    public SylaVoWriter get() {
        return newInstance((PassengerDao) this.provider.get());
    }
}
