/*
 * Stateless Dagger factory. create hands out one shared instance from a holder class, and get
 * constructs a new TripStateFeature each time.
 */
package app.ride;

import dagger.internal.Factory;

public final class ListFactory implements Factory {
  @Override
  public TripStateFeature get() {
    return newInstance();
  }

  public static ListFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static TripStateFeature newInstance() {
    return new TripStateFeature();
  }

  private abstract static class SingletonHolder {
    static final ListFactory INSTANCE = new ListFactory();
  }
}
