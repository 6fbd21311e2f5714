/*
 * Dagger factory producing TimeWindowLimitProvider. On each call, get() pulls a TimeProvider2 from
 * the injected provider and passes it to createUseCase, so every call yields a new instance;
 * createUseCase can also be called directly.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.time.TimeProvider2;

public final class RideUseCaseProvider implements Factory {
    private final Provider provider;

    public RideUseCaseProvider(Provider provider) {
        this.provider = provider;
    }

    public static RideUseCaseProvider create(Provider provider) {
        return new RideUseCaseProvider(provider);
    }

    public static TimeWindowLimitProvider createUseCase(TimeProvider2 timeProvider) {
        return new TimeWindowLimitProvider(timeProvider);
    }

    @Override
    public TimeWindowLimitProvider get() {
        return createUseCase((TimeProvider2) this.provider.get());
    }
}
