/*
 * Dagger factory that turns a MutableStateFlow<Boolean> into a read-only StateFlow<Boolean> by
 * passing it through CreditsBalanceMapper.provideResult. On each get() the mutable input is
 * fetched from its provider before the mapper runs. A null result from the mapper throws
 * NullPointerException through checkNotNullFromProvides.
 */
package app.permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

public final class RationaleResultProvider implements Factory<StateFlow<Boolean>> {
    private final CreditsBalanceMapper factory;
    private final Provider<MutableStateFlow<Boolean>> requestProvider;

    public RationaleResultProvider(CreditsBalanceMapper creditsBalanceMapper, Provider<MutableStateFlow<Boolean>> provider) {
        this.factory = creditsBalanceMapper;
        this.requestProvider = provider;
    }

    public static RationaleResultProvider create(CreditsBalanceMapper creditsBalanceMapper, Provider<MutableStateFlow<Boolean>> provider) {
        return new RationaleResultProvider(creditsBalanceMapper, provider);
    }

    public static StateFlow<Boolean> provideResult(CreditsBalanceMapper creditsBalanceMapper, MutableStateFlow<Boolean> creditsBalanceRequest) {
        return (StateFlow<Boolean>) Preconditions.checkNotNullFromProvides(creditsBalanceMapper.provideResult(creditsBalanceRequest));
    }

    @Override
    public StateFlow<Boolean> get() {
        // The provider is resolved first, so any failure there surfaces before the mapper is
        // touched.
        return provideResult(this.factory, this.requestProvider.get());
    }
}
