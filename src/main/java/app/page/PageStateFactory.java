/*
 * Returns the Station held by a StationHolder, throwing NullPointerException when it is null.
 */
package app.page;

import api.product.mapping.Station;

public abstract class PageStateFactory implements dagger.internal.Factory {
    public static Station getPageState(StationHolder stateModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(stateModule.getStation());
    }
}
