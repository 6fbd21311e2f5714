/*
 * Provides the ApiEndpoint from ConfigAccessor.getRemoteConfig(); a null result throws
 * NullPointerException rather than being injected.
 */
package app.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ApiEndpointProvider implements Factory<ApiEndpoint> {
    public static ApiEndpoint provideEndpoint(ConfigAccessor configAccessor) {
        return (ApiEndpoint) Preconditions.checkNotNullFromProvides(configAccessor.getRemoteConfig());
    }
}
