/*
 * Dagger factory that hands out AreaSource instances built by an AreaSourceModule. The module is
 * captured once at construction, and get() routes through the static provideAreaSource, so each
 * call asks the module again and receives whatever instance it creates.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AreaSourceProvider implements Factory {
    private final AreaSourceModule provider;

    public AreaSourceProvider(AreaSourceModule module) {
        this.provider = module;
    }

    public static AreaSourceProvider create(AreaSourceModule module) {
        return new AreaSourceProvider(module);
    }

    /**
     * The module's result passes through Preconditions.checkNotNullFromProvides before the cast to AreaSource.
     */
    public static AreaSource provideAreaSource(AreaSourceModule module) {
        return (AreaSource) Preconditions.checkNotNullFromProvides(module.createAreaSource());
    }

    @Override
    public AreaSource get() {
        return provideAreaSource(this.provider);
    }
}
