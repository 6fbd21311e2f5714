/*
 * Holds the fade animation's resource id as an int constant.
 */
package app.res;

public abstract class AnimIds {

    public static int animFade = 2131624033;
}
