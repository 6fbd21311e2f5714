/*
 * Dagger factory that hands out the MutableStateFlow<Boolean> from
 * CreditsBalanceMapper.provideConfig(). get() goes through the static provideConfig, so injected
 * and direct callers share one path. Nothing is cached here; each get() asks the mapper again.
 */
package app.permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class PermissionConfigProvider implements Factory<MutableStateFlow<Boolean>> {
    private final CreditsBalanceMapper source;

    public PermissionConfigProvider(CreditsBalanceMapper creditsBalanceMapper) {
        this.source = creditsBalanceMapper;
    }

    public static PermissionConfigProvider create(CreditsBalanceMapper creditsBalanceMapper) {
        return new PermissionConfigProvider(creditsBalanceMapper);
    }

    public static MutableStateFlow<Boolean> provideConfig(CreditsBalanceMapper creditsBalanceMapper) {
        // A null from the mapper makes checkNotNullFromProvides throw NullPointerException instead
        // of injecting null.
        return (MutableStateFlow<Boolean>) Preconditions.checkNotNullFromProvides(creditsBalanceMapper.provideConfig());
    }

    @Override
    public MutableStateFlow<Boolean> get() {
        return provideConfig(this.source);
    }
}
