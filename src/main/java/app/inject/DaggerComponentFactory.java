/*
 * Builds a ScreenComponent from three dependency objects that the caller supplies, and hands out a
 * new screen presenter on each request. Callers get a Builder, set all three dependencies, then
 * call build. The component reads the API service from the support dependencies, wraps it in a
 * Feature, and pairs that Feature with the client from the network dependencies in an Alignment,
 * which it returns as the ScreenPresenter.
 */
package app.inject;

import app.api.ApiService;
import dagger.internal.Preconditions;
import network.NetworkClient;
import network.NetworkDependencies;
import privacy.PrivacyNetworkModule;
import app.support.SupportComponentDependencies;

public abstract class DaggerComponentFactory {
   public static DaggerComponentFactory.Builder builder() {
      return new DaggerComponentFactory.Builder();
   }

   public static final class Builder {
      private SupportComponentDependencies appModule;
      private NetworkDependencies networkModule;
      private PrivacyNetworkModule repositoryModule;

      private Builder() {
      }

      public DaggerComponentFactory.Builder setAppModule(SupportComponentDependencies appModule) {
         // Each setter throws on null at once, so at build time a missing value can only mean its
         // setter was never called.
         this.appModule = Preconditions.checkNotNull(appModule);
         return this;
      }

      public DaggerComponentFactory.Builder setNetworkModule(NetworkDependencies networkModule) {
         this.networkModule = Preconditions.checkNotNull(networkModule);
         return this;
      }

      public DaggerComponentFactory.Builder setRepositoryModule(PrivacyNetworkModule repositoryModule) {
         this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
         return this;
      }

      public ScreenComponent build() {
         // If any dependency is still unset, build throws and names the missing type.
         Preconditions.checkBuilderRequirement(this.appModule, SupportComponentDependencies.class);
         Preconditions.checkBuilderRequirement(this.repositoryModule, PrivacyNetworkModule.class);
         Preconditions.checkBuilderRequirement(this.networkModule, NetworkDependencies.class);
         // The arguments go in constructor order (support, repository, network), not in setter
         // order.
         return new DaggerComponentFactory.ComponentImpl(this.appModule, this.repositoryModule, this.networkModule);
      }
   }

   private static final class ComponentImpl implements ScreenComponent {
      private final NetworkDependencies networkModule;
      private final ComponentImpl self;
      private final SupportComponentDependencies supportComponentDependencies;

      ComponentImpl(SupportComponentDependencies supportComponentDependencies, PrivacyNetworkModule repositoryModule, NetworkDependencies networkModule) {
         this.self = this;
         this.supportComponentDependencies = supportComponentDependencies;
         this.networkModule = networkModule;
      }

      @Override
      public ScreenPresenter getScreen() {
         // Nothing is cached, so each call makes a new Feature and a new Alignment.
         return this.createViewModel();
      }

      Feature createPresenter() {
         // If the support dependencies return a null API service, this throws before the Feature
         // is made.
         return new Feature(Preconditions.checkNotNullFromComponent(this.supportComponentDependencies.getApiService()));
      }

      Alignment createViewModel() {
         return new Alignment(this.createPresenter(), Preconditions.checkNotNullFromComponent(this.networkModule.getNetworkClient()));
      }
   }
}
