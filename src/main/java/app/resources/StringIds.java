/*
 * Two public, mutable static int identifiers grouped under a string name.
 */
package app.resources;

public abstract class StringIds {
    public static int firstId = 2131624014;
    public static int secondId = 2131624028;
}
