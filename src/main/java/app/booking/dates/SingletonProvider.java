/*
 * Dagger factory for ActionsSignalFeature, which takes no dependencies. getInstance returns one
 * shared factory held in a nested holder class, which the JVM initialises on first access; get
 * still builds a new feature on every call.
 */
package app.booking.dates;

import dagger.internal.Factory;

public final class SingletonProvider implements Factory<ActionsSignalFeature> {
    private abstract static class SingletonHolder {
        static final SingletonProvider INSTANCE = new SingletonProvider();
    }

    public static SingletonProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static ActionsSignalFeature newBuilder() {
        return new ActionsSignalFeature();
    }

    @Override
    public ActionsSignalFeature get() {
        return newBuilder();
    }
}
