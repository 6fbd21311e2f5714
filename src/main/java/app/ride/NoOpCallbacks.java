package app.ride;

import app.ride2.RideSceneEvent;

/**
 * Stateless. The private constructor leaves INSTANCE as the only instance.
 */
final class NoOpCallbacks implements RideSceneEvent {
  public static final NoOpCallbacks INSTANCE = new NoOpCallbacks();

  private NoOpCallbacks() {}
}
