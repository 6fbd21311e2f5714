/*
 * Static Dagger provision of the suppression key string from RationaleSuppressionKey; a null key
 * throws NullPointerException.
 */
package app.permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RationaleSuppressionKeyProvider implements Factory<String> {
    public static String provideKey(RationaleSuppressionKey rationaleSuppressionKey) {
        return (String) Preconditions.checkNotNullFromProvides(rationaleSuppressionKey.getKey());
    }
}
