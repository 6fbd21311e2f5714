/*
 * Contract that builds a WaitLimit from an arrival Instant and a second timestamp Instant.
 */
package app.booking3;

import java.time.Instant;

public interface RouteFactory {
    WaitLimit createRoute(Instant arrival, Instant timestamp);
}
