/*
 * Callable source of a Flow of UserData values.
 */
package app.ride.status;

import kotlinx.coroutines.flow.Flow;

public interface SessionProvider {
    Flow<UserData> invoke();
}
