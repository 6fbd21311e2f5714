/*
 * Holds three style resource ids as fixed int literals.
 */
package app.res;

public abstract class StyleIds {

    public static int styleTitle = 2131886099;

    public static int styleBody = 2131886101;

    public static int styleButton = 2131886102;
}
