/*
 * Integer resource identifier for a fade animation.
 */
package app.screen;

public abstract class AnimResIds {

    public static int fadeAnim = 2131886103;
}
