/*
 * Exposes two observable streams and a command to scroll to the top.
 */
package app.ride;

import io.reactivex.rxjava3.core.Observable;

public interface ResultCallbacks {
  Observable<kotlin.Unit> getFooterView();

  Observable<Object> getSheetView();

  void scrollToTop();
}
