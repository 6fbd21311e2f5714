package app.booking3;

public final class AreaSourceModule {
    /**
     * Returns a new AreaMapper on each call. Nothing is cached here.
     */
    public final AreaSource createAreaSource() {
        return new AreaMapper();
    }
}
