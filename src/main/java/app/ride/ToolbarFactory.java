/*
 * Dagger factory without dependencies. create returns one shared instance from a holder class, and
 * get builds a new StationRouteFeature on each call.
 */
package app.ride;

import dagger.internal.Factory;

public final class ToolbarFactory implements Factory {
  @Override
  public StationRouteFeature get() {
    return newInstance();
  }

  public static ToolbarFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static StationRouteFeature newInstance() {
    return new StationRouteFeature();
  }

  private abstract static class SingletonHolder {
    static final ToolbarFactory INSTANCE = new ToolbarFactory();
  }
}
