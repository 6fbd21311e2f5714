package app.permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lj.B_2;

/**
 * Each get asks the mapper for the config again; the mapper instance is fixed at construction.
 */
public final class PermissionConfigProvider implements Factory<B_2> {
    private final CreditsBalanceMapper source;

    public PermissionConfigProvider(CreditsBalanceMapper creditsBalanceMapper) {
        this.source = creditsBalanceMapper;
    }

    public static PermissionConfigProvider create(CreditsBalanceMapper creditsBalanceMapper) {
        return new PermissionConfigProvider(creditsBalanceMapper);
    }

    public static B_2 provideConfig(CreditsBalanceMapper creditsBalanceMapper) {
        return (B_2) Preconditions.e(creditsBalanceMapper.provideConfig());
    }

    @Override
    public B_2 get() {
        return provideConfig(this.source);
    }
}
