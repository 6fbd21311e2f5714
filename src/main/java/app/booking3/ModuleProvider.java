/*
 * Dagger provision factory that exposes ComponentHolder.component as the AreaMatcher binding,
 * calling the holder again on every get.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleProvider implements Factory<AreaMatcher> {
    private final ComponentHolder module;

    public ModuleProvider(ComponentHolder module) {
        this.module = module;
    }

    public static ModuleProvider create(ComponentHolder module) {
        return new ModuleProvider(module);
    }

    public static AreaMatcher provideComponent(ComponentHolder module) {
        // checkNotNullFromProvides throws a NullPointerException if component returns null, so the
        // graph never receives a null AreaMatcher.
        return (AreaMatcher) Preconditions.checkNotNullFromProvides(module.component());
    }

    @Override
    public AreaMatcher get() {
        return provideComponent(this.module);
    }
}
