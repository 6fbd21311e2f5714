/*
 * Holds three layout resource ids as fixed int literals.
 */
package app.res;

public abstract class LayoutIds {

    public static int layoutItem = 2131427859;

    public static int layoutHeader = 2131427755;

    public static int layoutScreen = 2131428236;
}
