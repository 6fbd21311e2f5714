/*
 * Dagger factory that wraps a provided StateFlow<Boolean> in a new RationaleState on every get().
 * The flow is fetched from its provider each time and passed straight to the constructor, with no
 * null check here.
 */
package app.permission;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.StateFlow;

public final class RationaleStateProvider implements Factory<RationaleState> {
    private final Provider<StateFlow<Boolean>> delegate;

    public RationaleStateProvider(Provider<StateFlow<Boolean>> provider) {
        this.delegate = provider;
    }

    public static RationaleStateProvider create(Provider<StateFlow<Boolean>> provider) {
        return new RationaleStateProvider(provider);
    }

    public static RationaleState provideState(StateFlow<Boolean> flowDisplayState) {
        return new RationaleState(flowDisplayState);
    }

    @Override
    public RationaleState get() {
        return provideState(this.delegate.get());
    }
}
