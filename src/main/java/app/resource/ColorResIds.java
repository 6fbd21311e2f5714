/*
 * Integer resource identifiers for twelve named colors, so code can refer to a color by field name
 * rather than by number.
 */
package app.resource;

public abstract class ColorResIds {

    public static int onPrimaryColor = 2131427932;

    public static int hintColor = 2131428115;

    public static int dividerColor = 2131428035;

    public static int backgroundColor = 2131427739;

    public static int disabledColor = 2131428031;

    public static int outlineColor = 2131427765;

    public static int primaryColor = 2131427602;

    public static int shadowColor = 2131428092;

    public static int errorColor = 2131427931;

    public static int highlightColor = 2131428207;

    public static int accentColor = 2131427661;

    public static int surfaceColor = 2131427662;
}
