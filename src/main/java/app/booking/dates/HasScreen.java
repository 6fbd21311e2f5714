package app.booking.dates;

import ui.Observable;

/**
 * Exposes the screen only as an Observable; there is no setter here.
 */
public interface HasScreen {
    Observable getScreen();
}
