/*
 * Function-style interface that produces a StateFlow<Boolean> on each invoke().
 */
package app.permission;

import kotlinx.coroutines.flow.StateFlow;

public interface StateFactory {
    StateFlow<Boolean> invoke();
}
