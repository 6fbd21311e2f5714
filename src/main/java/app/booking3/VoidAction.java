/*
 * Action with no arguments and no result, run through invoke; it has the same shape as
 * ResultCallback.
 */
package app.booking3;

public interface VoidAction {
    void invoke();
}
