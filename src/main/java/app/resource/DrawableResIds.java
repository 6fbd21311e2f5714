/*
 * Integer resource identifier for a check icon drawable.
 */
package app.resource;

public abstract class DrawableResIds {

    public static int checkIcon = 2131624006;
}
