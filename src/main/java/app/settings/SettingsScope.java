/*
 * Marker interface with an empty abstract base class for implementations.
 */
package app.settings;

public interface SettingsScope {

    public static abstract class SettingsScopeBase implements SettingsScope {
    }
}
