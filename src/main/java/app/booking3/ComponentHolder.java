/*
 * ModuleProvider calls component to supply the AreaMatcher binding, and each call returns a new
 * AreaPointChecker.
 */
package app.booking3;

public final class ComponentHolder {
    public final AreaMatcher component() {
        return new AreaPointChecker();
    }
}
