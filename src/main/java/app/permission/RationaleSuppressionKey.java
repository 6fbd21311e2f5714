/*
 * Supplies the constant key suppressPermissionRationale through getKey().
 */
package app.permission;

public final class RationaleSuppressionKey {

    public final String getKey() {
        return "suppressPermissionRationale";
    }
}
