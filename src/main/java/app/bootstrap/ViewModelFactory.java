/*
 * Dagger factory that builds a BootstrapLoader around a SessionManager. On each call, get asks the
 * provider for a SessionManager and hands it to the static newInstance, which runs the constructor
 * and can also be called without Dagger.
 */
package app.bootstrap;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.bootstrap2.SessionManager;

public final class ViewModelFactory implements Factory<BootstrapLoader> {
  private final Provider<SessionManager> sessionManagerProvider;

  public ViewModelFactory(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public BootstrapLoader get() {
    return newInstance(sessionManagerProvider.get());
  }

  public static ViewModelFactory create(Provider<SessionManager> sessionManagerProvider) {
    return new ViewModelFactory(sessionManagerProvider);
  }

  public static BootstrapLoader newInstance(SessionManager sessionManager) {
    return new BootstrapLoader(sessionManager);
  }
}
