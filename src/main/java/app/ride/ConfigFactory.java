/*
 * Dagger factory that hands the MutableStateFlow from its single provider to provideConfig, which
 * wraps it in a RideStartedEffect.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Each get() resolves the MutableStateFlow from the provider again and builds a new RideStartedEffect.
 */
public final class ConfigFactory implements Factory {
  private final Provider apiServiceProvider;

  public ConfigFactory(Provider apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RideStartedEffect get() {
    return provideConfig((MutableStateFlow) apiServiceProvider.get());
  }

  public static ConfigFactory create(Provider apiServiceProvider) {
    return new ConfigFactory(apiServiceProvider);
  }

  /**
   * Static, so a caller that already holds the flow can build the effect without creating a
   * factory or a provider.
   */
  public static RideStartedEffect provideConfig(MutableStateFlow apiService) {
    return new RideStartedEffect(apiService);
  }
}
