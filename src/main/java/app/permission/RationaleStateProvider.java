package app.permission;

import dagger.internal.Factory;
import dagger.internal.Provider;

import lj.P_2;

/**
 * Each get pulls a new value from the delegate provider and wraps it in a new RationaleState.
 */
public final class RationaleStateProvider implements Factory<RationaleState> {
    private final Provider<P_2> delegate;

    public RationaleStateProvider(Provider<P_2> provider) {
        this.delegate = provider;
    }

    public static RationaleStateProvider create(Provider<P_2> provider) {
        return new RationaleStateProvider(provider);
    }

    public static RationaleState provideState(P_2 flowDisplayState) {
        return new RationaleState(flowDisplayState);
    }

    @Override
    public RationaleState get() {
        return provideState(this.delegate.get());
    }
}
