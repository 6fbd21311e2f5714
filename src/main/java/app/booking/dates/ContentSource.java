/*
 * Single-method contract exposing content as an RxJava Observable.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface ContentSource {
    Observable getContent();
}
