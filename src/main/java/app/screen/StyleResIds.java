/*
 * Integer resource identifiers for seven styles: a base style plus button, label, input, card,
 * dialog and switch styles.
 */
package app.screen;

public abstract class StyleResIds {

    public static int baseStyle = 2132018025;

    public static int buttonStyle = 2132018026;

    public static int labelStyle = 2132018031;

    public static int inputStyle = 2132018032;

    public static int cardStyle = 2132018033;

    public static int dialogStyle = 2132018034;

    public static int switchStyle = 2132018035;
}
