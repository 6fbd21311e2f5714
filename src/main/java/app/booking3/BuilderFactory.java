/*
 * Stateless Dagger factory: one shared factory instance serves every caller, and each get returns
 * a fresh AreaCenterCalculator.
 */
package app.booking3;

import dagger.internal.Factory;

public final class BuilderFactory implements Factory<AreaCenterCalculator> {

    public static BuilderFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static AreaCenterCalculator newBuilder() {
        return new AreaCenterCalculator();
    }

    @Override
    public AreaCenterCalculator get() {
        return newBuilder();
    }

    /**
     * INSTANCE is created only when instance() first touches this holder, and Java class
     * initialization makes that lazy setup thread-safe.
     */
    private static abstract class InstanceHolder {
        static final BuilderFactory INSTANCE = new BuilderFactory();
    }
}
