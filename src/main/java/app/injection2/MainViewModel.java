/*
 * Abstract Android ViewModel that joins the session, notifications, offset warning and dispatching
 * activity contracts in one type.
 */
package app.injection2;

import androidx.lifecycle.ViewModel;
import events.DispatchingActivityModel;
import notifications.NotificationsModel;
import offset.OffsetWarningModel;
import session.SessionModel;

public abstract class MainViewModel extends ViewModel implements SessionModel, NotificationsModel, OffsetWarningModel, DispatchingActivityModel {
}
