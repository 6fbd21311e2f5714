package app.ride;

import Gh.Factory;
import Gh.Provider;

import Sb.ApiClient;

/**
 * Every get() resolves the ApiClient from the provider again and builds a new UserPositionFeature.
 */
public final class ServiceFactory implements Factory {
  private final Provider apiClientProvider;

  public ServiceFactory(Provider apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UserPositionFeature get() {
    return provideService((ApiClient) apiClientProvider.get());
  }

  public static ServiceFactory create(Provider apiClientProvider) {
    return new ServiceFactory(apiClientProvider);
  }

  public static UserPositionFeature provideService(ApiClient apiClient) {
    return new UserPositionFeature(apiClient);
  }
}
