/*
 * Callback with no arguments and no result, run through invoke.
 */
package app.booking3;

public interface ResultCallback {
    void invoke();
}
