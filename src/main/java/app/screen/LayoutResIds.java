/*
 * Integer resource identifiers for an item layout and a screen layout.
 */
package app.screen;

public abstract class LayoutResIds {

    public static int itemLayout = 2131624029;

    public static int screenLayout = 2131624009;
}
