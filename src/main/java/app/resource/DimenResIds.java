/*
 * Integer resource identifier for a spacing dimension.
 */
package app.resource;

public abstract class DimenResIds {

    public static int spacingDimen = 2132017763;
}
