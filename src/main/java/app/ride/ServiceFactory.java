/*
 * Dagger factory that resolves a UserLocationProvider from its one provider on every get and
 * passes it to provideService, which wraps it in a new UserPositionFeature. A provider that yields
 * another type makes the cast throw ClassCastException.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.location.UserLocationProvider;

public final class ServiceFactory implements Factory {
  private final Provider apiClientProvider;

  public ServiceFactory(Provider apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UserPositionFeature get() {
    return provideService((UserLocationProvider) apiClientProvider.get());
  }

  public static ServiceFactory create(Provider apiClientProvider) {
    return new ServiceFactory(apiClientProvider);
  }

  public static UserPositionFeature provideService(UserLocationProvider apiClient) {
    return new UserPositionFeature(apiClient);
  }
}
