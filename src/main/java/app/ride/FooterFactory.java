/*
 * Dependency-free Dagger factory. create always returns the same holder instance, and every get
 * builds a fresh StationClickFeature.
 */
package app.ride;

import dagger.internal.Factory;

public final class FooterFactory implements Factory {
  @Override
  public StationClickFeature get() {
    return newInstance();
  }

  public static FooterFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static StationClickFeature newInstance() {
    return new StationClickFeature();
  }

  private abstract static class SingletonHolder {
    static final FooterFactory INSTANCE = new FooterFactory();
  }
}
