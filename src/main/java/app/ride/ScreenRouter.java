/*
 * Provides a flow of ride dialog data, a message call and an expand command.
 */
package app.ride;

import kotlinx.coroutines.flow.Flow;

public interface ScreenRouter {

  Flow<model.RideDialogData> getRouter();

  void showMessage(String message);

  void expand();
}
