/*
 * Four public, mutable static int identifiers grouped under a dimension name.
 */
package app.resources;

public abstract class DimensionIds {
    public static int firstId = 2131230904;
    public static int secondId = 2131230917;
    public static int thirdId = 2131230989;
    public static int fourthId = 2131231000;
}
