package app.booking3;

import datetime.Instant2;

/**
 * Builds a WaitLimit from two instants: the arrival first, then the timestamp.
 */
public interface RouteFactory {
    WaitLimit createRoute(Instant2 arrival, Instant2 timestamp);
}
