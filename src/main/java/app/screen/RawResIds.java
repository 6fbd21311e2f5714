/*
 * Integer resource identifier for a raw configuration resource.
 */
package app.screen;

public abstract class RawResIds {

    public static int rawConfig = 2131755010;
}
