/*
 * Read access to the API endpoint, environment flags and supported locales.
 */
package app.settings;

import java.util.Locale;
import java.util.Set;

public interface AppSettings {
    ApiEndpoint getApiEndpoint();

    AppEnvironment getFeatureFlags();

    Set<Locale> getSupportedLocales();
}
