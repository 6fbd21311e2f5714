/*
 * Dagger factory that builds a new RationaleFlow from a StateFactory and a RationaleSource on
 * every get().
 */
package app.permission;

import dagger.internal.Factory;
import dagger.internal.Provider;

import rationale.RationaleSource;

public final class RationaleFlowProvider implements Factory<RationaleFlow> {
    private final Provider<StateFactory> source;
    /**
     * Despite its name, this field holds the RationaleSource provider; source holds the
     * StateFactory one.
     */
    private final Provider<RationaleSource> stateFactory;

    public RationaleFlowProvider(Provider<StateFactory> provider, Provider<RationaleSource> provider2) {
        this.source = provider;
        this.stateFactory = provider2;
    }

    public static RationaleFlowProvider create(Provider<StateFactory> provider, Provider<RationaleSource> provider2) {
        return new RationaleFlowProvider(provider, provider2);
    }

    public static RationaleFlow provideFlow(StateFactory stateFactory, RationaleSource rationaleSource) {
        return new RationaleFlow(stateFactory, rationaleSource);
    }

    @Override
    public RationaleFlow get() {
        // Both providers are resolved on each call, so no RationaleFlow is reused.
        return provideFlow(this.source.get(), this.stateFactory.get());
    }
}
