/*
 * Dagger factory that gets a DrawerRepository from a ServiceFactory on every get call, with no
 * caching. The static provide throws if the factory returns null, so get never returns null.
 */
package app.provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceProvider implements Factory<DrawerRepository> {
   private final ServiceFactory factory;

   public ServiceProvider(ServiceFactory factory) {
      this.factory = factory;
   }

   public static ServiceProvider create(ServiceFactory factory) {
      return new ServiceProvider(factory);
   }

   public static DrawerRepository provide(ServiceFactory factory) {
      return Preconditions.checkNotNullFromProvides(factory.create());
   }

   @Override
   public DrawerRepository get() {
      return provide(this.factory);
   }
}
