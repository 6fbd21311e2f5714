/*
 * Declares a view binding call and a flow of UnlockState values for a session.
 */
package app.ride;

import kotlinx.coroutines.flow.Flow;

public interface SessionCallbacks {

  void bindViews();

  Flow<UnlockState> getNavHost();
}
