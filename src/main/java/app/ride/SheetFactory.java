/*
 * Stateless Dagger factory. create returns the one instance held by a nested class, and each get
 * builds a new ShuttleReducerRegistrar.
 */
package app.ride;

import dagger.internal.Factory;

public final class SheetFactory implements Factory {
  @Override
  public ShuttleReducerRegistrar get() {
    return newInstance();
  }

  public static SheetFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ShuttleReducerRegistrar newInstance() {
    return new ShuttleReducerRegistrar();
  }

  private abstract static class SingletonHolder {
    static final SheetFactory INSTANCE = new SheetFactory();
  }
}
