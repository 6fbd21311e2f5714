package app.ride;

import Gh.Factory;
import Gh.Provider;

import lj.ApiService;

/**
 * Each get() resolves the ApiService from the provider again and builds a new RideStartedEffect.
 */
public final class ConfigFactory implements Factory {
  private final Provider apiServiceProvider;

  public ConfigFactory(Provider apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RideStartedEffect get() {
    return provideConfig((ApiService) apiServiceProvider.get());
  }

  public static ConfigFactory create(Provider apiServiceProvider) {
    return new ConfigFactory(apiServiceProvider);
  }

  public static RideStartedEffect provideConfig(ApiService apiService) {
    return new RideStartedEffect(apiService);
  }
}
