/*
 * Two public, mutable static int identifiers grouped under a color name.
 */
package app.resources;

public abstract class ColorIds {
    public static int firstId = 2132017461;
    public static int secondId = 2132017462;
}
