/*
 * Bundles one screen's bindings with its title string and ride mode.
 */
package app.res;

import app.ride2.RideMode;

public interface ScreenEntry {

    ScreenBindings getScreen();

    String getTitle();

    RideMode getConfig();
}
