/*
 * Declares a single getter that returns an RxJava Completable.
 */
package app.ride;

import io.reactivex.rxjava3.core.Completable;

public interface TimeSource {
  Completable getNow();
}
