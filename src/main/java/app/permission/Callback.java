/*
 * Declares a no-argument, no-result callback run through invoke().
 */
package app.permission;

public interface Callback {
    void invoke();
}
