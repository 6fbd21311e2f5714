/*
 * Dagger factory that resolves an IntentRelay from its one provider on each get and passes it to
 * provideWrapper, which builds a new SceneSignalRegistrar around it.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import relay.IntentRelay;

public final class WrapperFactory implements Factory {
  private final Provider intentRelayProvider;

  public WrapperFactory(Provider intentRelayProvider) {
    this.intentRelayProvider = intentRelayProvider;
  }

  @Override
  public SceneSignalRegistrar get() {
    return provideWrapper((IntentRelay) intentRelayProvider.get());
  }

  public static WrapperFactory create(Provider intentRelayProvider) {
    return new WrapperFactory(intentRelayProvider);
  }

  public static SceneSignalRegistrar provideWrapper(IntentRelay intentListener) {
    return new SceneSignalRegistrar(intentListener);
  }
}
