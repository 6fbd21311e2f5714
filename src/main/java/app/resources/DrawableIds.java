/*
 * Six public static int identifiers under a drawable name; the fields are non-final, so they can
 * be reassigned.
 */
package app.resources;

public abstract class DrawableIds {
    public static int firstId = 2131427427;
    public static int secondId = 2131427756;
    public static int thirdId = 2131427858;
    public static int fourthId = 2131428038;
    public static int fifthId = 2131428047;
    public static int sixthId = 2131428165;
}
