package app.ride;

import ui.Observable;

/**
 * Implemented by the host that exposes its empty-state view as an Observable.
 */
public interface ToastHost {
  Observable getEmptyView();
}
