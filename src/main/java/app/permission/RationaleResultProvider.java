package app.permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import lj.B_2;
import lj.P_2;

/**
 * get first resolves the request from the provider and then hands it to the mapper; the mapper
 * itself is fixed at construction.
 */
public final class RationaleResultProvider implements Factory<P_2> {
    private final CreditsBalanceMapper factory;
    private final Provider<B_2> requestProvider;

    public RationaleResultProvider(CreditsBalanceMapper creditsBalanceMapper, Provider<B_2> provider) {
        this.factory = creditsBalanceMapper;
        this.requestProvider = provider;
    }

    public static RationaleResultProvider create(CreditsBalanceMapper creditsBalanceMapper, Provider<B_2> provider) {
        return new RationaleResultProvider(creditsBalanceMapper, provider);
    }

    public static P_2 provideResult(CreditsBalanceMapper creditsBalanceMapper, B_2 creditsBalanceRequest) {
        return (P_2) Preconditions.e(creditsBalanceMapper.provideResult(creditsBalanceRequest));
    }

    @Override
    public P_2 get() {
        return provideResult(this.factory, this.requestProvider.get());
    }
}
