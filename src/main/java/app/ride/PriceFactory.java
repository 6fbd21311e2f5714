/*
 * Stateless Dagger factory. create returns one shared holder instance, and each get builds a new
 * FollowMeFeature.
 */
package app.ride;

import dagger.internal.Factory;

public final class PriceFactory implements Factory {
  @Override
  public FollowMeFeature get() {
    return newInstance();
  }

  public static PriceFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static FollowMeFeature newInstance() {
    return new FollowMeFeature();
  }

  private abstract static class SingletonHolder {
    static final PriceFactory INSTANCE = new PriceFactory();
  }
}
