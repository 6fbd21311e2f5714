/*
 * Single shared StationSceneEvent instance that adds no members of its own.
 */
package app.ride;

import app.ride2.StationSceneEvent;

final class NoOpCallbacks implements StationSceneEvent {
  public static final NoOpCallbacks INSTANCE = new NoOpCallbacks();

  private NoOpCallbacks() {}
}
