/*
 * Screen contract with an Observable title and header, a MapViewport draft updated one point at a
 * time, and reset, discard and save operations.
 */
package app.booking.dates;

import map.viewport.MapViewport;

import io.reactivex.rxjava3.core.Observable;

public interface EditableScreen {
    Observable getTitle();
    Observable getHeader();
    MapViewport getDraft();

    void reset();
    void update(MapViewport.Point action);
    void discard();
    void save();
}
