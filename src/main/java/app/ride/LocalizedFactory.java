/*
 * Dagger factory for RideBootstrapFeature. Each get resolves a SessionManager, a String and a
 * DatabaseStore from its three providers and passes them, in that order, to provideLocalized,
 * which constructs the feature.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.bootstrap2.SessionManager;

import app.ride3.DatabaseStore;

public final class LocalizedFactory implements Factory {
  private final Provider sessionManagerProvider;

  private final Provider localeProvider;

  private final Provider databaseStoreProvider;

  public LocalizedFactory(
      Provider sessionManagerProvider,
      Provider localeProvider,
      Provider databaseStoreProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.localeProvider = localeProvider;
    this.databaseStoreProvider = databaseStoreProvider;
  }

  @Override
  public RideBootstrapFeature get() {
    return provideLocalized(
        (SessionManager) sessionManagerProvider.get(),
        (String) localeProvider.get(),
        (DatabaseStore) databaseStoreProvider.get());
  }

  public static LocalizedFactory create(
      Provider sessionManagerProvider,
      Provider localeProvider,
      Provider databaseStoreProvider) {
    return new LocalizedFactory(sessionManagerProvider, localeProvider, databaseStoreProvider);
  }

  /**
   * The String from the second provider arrives here as languageTag and the DatabaseStore as
   * ssoTokenStore. Both are only forwarded to the constructor, with no check for null or format.
   */
  public static RideBootstrapFeature provideLocalized(
      SessionManager sessionManager,
      String languageTag,
      DatabaseStore ssoTokenStore) {
    return new RideBootstrapFeature(sessionManager, languageTag, ssoTokenStore);
  }
}
