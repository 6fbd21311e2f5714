package app.ride.status;

import lj.g_2;

public interface SessionProvider {
    /**
     * A single abstract method, so a lambda can implement this interface.
     */
    g_2 invoke();
}
