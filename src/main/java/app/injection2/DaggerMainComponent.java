/*
 * Builds a MainComponent from four dependency objects that the caller supplies, and makes a new
 * MainViewModelImpl each time a view model is requested. Each setter rejects null, and build
 * throws if any of the four was never set. On each request the component takes the session model,
 * the notifications store and the dispatching activity model from their holders. It wraps the time
 * offset provider in a new OffsetWarningStream and passes all four to the view model constructor.
 */
package app.injection2;

import dagger.internal.Preconditions;
import dispatching.DispatchingComponent;
import app.notifications.NotificationsHolder;
import offset.OffsetWarningComponent;
import app.time.OffsetWarningStream;
import session.SessionComponent;

public abstract class DaggerMainComponent {
   public static DaggerMainComponent.Builder builder() {
      return new DaggerMainComponent.Builder();
   }

   public static final class Builder {
      private OffsetWarningComponent screenModule;
      private NotificationsHolder notificationsHolder;
      private DispatchingComponent featureModule;
      private SessionComponent sessionModule;

      private Builder() {
      }

      public DaggerMainComponent.Builder setScreenModule(OffsetWarningComponent screenModule) {
         this.screenModule = Preconditions.checkNotNull(screenModule);
         return this;
      }

      /**
       * This setter stores the notifications holder; its store becomes the view model's second
       * constructor argument.
       */
      public DaggerMainComponent.Builder setNavigationModule(NotificationsHolder notificationsHolder) {
         this.notificationsHolder = Preconditions.checkNotNull(notificationsHolder);
         return this;
      }

      public DaggerMainComponent.Builder setFeatureModule(DispatchingComponent featureModule) {
         this.featureModule = Preconditions.checkNotNull(featureModule);
         return this;
      }

      public DaggerMainComponent.Builder setSessionModule(SessionComponent sessionModule) {
         this.sessionModule = Preconditions.checkNotNull(sessionModule);
         return this;
      }

      public MainComponent build() {
         // The checks run in the order of the constructor arguments, and the first unset
         // dependency makes build throw.
         Preconditions.checkBuilderRequirement(this.sessionModule, SessionComponent.class);
         Preconditions.checkBuilderRequirement(this.notificationsHolder, NotificationsHolder.class);
         Preconditions.checkBuilderRequirement(this.screenModule, OffsetWarningComponent.class);
         Preconditions.checkBuilderRequirement(this.featureModule, DispatchingComponent.class);
         return new DaggerMainComponent.MainComponentImpl(this.sessionModule, this.notificationsHolder, this.screenModule, this.featureModule);
      }
   }

   private static final class MainComponentImpl implements MainComponent {
      private final SessionComponent sessionModule;
      private final NotificationsHolder notificationsHolder;
      private final OffsetWarningComponent screenModule;
      private final DispatchingComponent featureModule;
      private final DaggerMainComponent.MainComponentImpl self;

      /**
       * Stores the four holders as given; none is read until a view model is requested.
       */
      MainComponentImpl(SessionComponent sessionModule, NotificationsHolder notificationsHolder, OffsetWarningComponent screenModule, DispatchingComponent featureModule) {
         this.self = this;
         this.sessionModule = sessionModule;
         this.notificationsHolder = notificationsHolder;
         this.screenModule = screenModule;
         this.featureModule = featureModule;
      }

      @Override
      public MainViewModel getViewModel() {
         // Nothing is cached, so each call returns a new view model with its own
         // OffsetWarningStream.
         return this.createViewModel();
      }

      OffsetWarningStream createOffsetWarningStream() {
         // Throws if the offset component returns a null time offset provider.
         return new OffsetWarningStream(Preconditions.checkNotNullFromComponent(this.screenModule.getTimeOffsetProvider()));
      }

      MainViewModelImpl createViewModel() {
         // The argument order is session model, notifications store, offset warning stream,
         // dispatching activity model. A null from any holder throws before the view model is
         // made.
         return new MainViewModelImpl(Preconditions.checkNotNullFromComponent(this.sessionModule.getSessionModel()), Preconditions.checkNotNullFromComponent(this.notificationsHolder.getNotificationsStore()), this.createOffsetWarningStream(), Preconditions.checkNotNullFromComponent(this.featureModule.getDispatchingActivityModel()));
      }
   }
}
