package app.ride;

import ui.Timestamp;

/**
 * Implementers supply the current Timestamp to callers that need the time.
 */
public interface TimeSource {
  Timestamp now();
}
