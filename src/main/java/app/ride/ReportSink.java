/*
 * Exposes a Completable and a collapse command for a report view.
 */
package app.ride;

import io.reactivex.rxjava3.core.Completable;

public interface ReportSink {

  Completable getHeader();

  void collapse();
}
