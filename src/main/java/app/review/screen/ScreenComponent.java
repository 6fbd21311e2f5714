/*
 * Wires the payment methods view model by hand: the Builder takes five dependencies, build checks
 * all of them, and the private implementation builds a new PaymentMethodsViewModel on each
 * getViewModel call. Nothing is cached, so helpers such as CreditsBalanceLoader, LanroDexLoader
 * and DiscountDescriber are created anew wherever the graph needs them, and one view model holds
 * several separate instances of the same type. Every service and action is read through a getter
 * whose result is checked for null.
 */
package app.review.screen;

import app.api2.ServiceContainer;

import dagger.internal.Preconditions;

import app.actions.GetUserProfileAction;

import app.payment3.DiscountDescriber;
import app.payment3.PaymentGraph;

import app.paymentoptions.CreditsBalanceLoader;
import app.paymentoptions.PaymentOptionsProvider;
import app.paymentoptions.PaymentsDataLoader;
import app.paymentoptions.LanroDexLoader;

import app.bootstrap2.SessionProvider;

import app.support.SupportComponentDependencies;

import app.time.TimeComponent;

public abstract class ScreenComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private PaymentGraph dataComponent;

    private ServiceContainer coreComponent;

    private TimeComponent uiModule;

    private SessionProvider appComponent;

    private SupportComponentDependencies navigationComponent;

    private Builder() {
    }

    /**
     * Each setter throws NullPointerException on a null argument; a setter that is never called is
     * caught later, in build.
     */
    public Builder setDataComponent(PaymentGraph dataComponent) {
      this.dataComponent = Preconditions.checkNotNull(dataComponent);
      return this;
    }

    public Builder setCoreComponent(ServiceContainer coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public Builder setUiModule(TimeComponent uiModule) {
      this.uiModule = Preconditions.checkNotNull(uiModule);
      return this;
    }

    public Builder setAppComponent(SessionProvider appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder setNavigationComponent(SupportComponentDependencies navigationComponent) {
      this.navigationComponent = Preconditions.checkNotNull(navigationComponent);
      return this;
    }

    /**
     * Reports the first missing dependency with IllegalStateException, checked in the order
     * appComponent, navigationComponent, coreComponent, dataComponent, uiModule; the setters may
     * be called in any order.
     */
    public ScreenViewModelProvider build() {
      Preconditions.checkBuilderRequirement(appComponent, SessionProvider.class);
      Preconditions.checkBuilderRequirement(navigationComponent, SupportComponentDependencies.class);
      Preconditions.checkBuilderRequirement(coreComponent, ServiceContainer.class);
      Preconditions.checkBuilderRequirement(dataComponent, PaymentGraph.class);
      Preconditions.checkBuilderRequirement(uiModule, TimeComponent.class);
      return new ScreenComponentImpl(appComponent, navigationComponent, coreComponent, dataComponent, uiModule);
    }
  }

  private static final class ScreenComponentImpl implements ScreenViewModelProvider {
    private final ScreenComponentImpl self = this;

    private final PaymentGraph dataComponent;

    private final ServiceContainer coreComponent;

    private final TimeComponent uiModule;

    private final SessionProvider appComponent;

    private final SupportComponentDependencies navigationComponent;

    ScreenComponentImpl(SessionProvider appComponent,
        SupportComponentDependencies navigationComponent, ServiceContainer coreComponent,
        PaymentGraph dataComponent, TimeComponent uiModule) {
      this.dataComponent = dataComponent;
      this.coreComponent = coreComponent;
      this.uiModule = uiModule;
      this.appComponent = appComponent;
      this.navigationComponent = navigationComponent;
    }

    /**
     * Each call returns a distinct view model with its own dependency objects.
     */
    @Override
    public ScreenViewModel getViewModel() {
      return provideViewModel();
    }

    CreditsBalanceLoader provideStateMapper() {
      return new CreditsBalanceLoader(Preconditions.checkNotNullFromComponent(coreComponent.getGetPaymentService()));
    }

    /**
     * Builds a new DiscountDescriber through provideFeedbackDeps on every call, alongside the
     * payment service.
     */
    LanroDexLoader provideStateHolderDeps() {
      return new LanroDexLoader(Preconditions.checkNotNullFromComponent(coreComponent.getGetPaymentService()), provideFeedbackDeps());
    }

    /**
     * The data loader depends on a newly built PaymentOptionsProvider, cast to the SuspendCommand
     * type its constructor takes.
     */
    PaymentsDataLoader provideScreenDeps() {
      return new PaymentsDataLoader((app.paymentoptions.SuspendCommand) provideViewModelDeps(), Preconditions.checkNotNullFromComponent(dataComponent.getGetPaymentMethodsAction()), Preconditions.checkNotNullFromComponent(dataComponent.getAddPaymentMethodsDestinationAction()));
    }

    /**
     * Builds a user profile action, a LanroDexLoader and a CreditsBalanceLoader for this provider
     * alone, and reads the session manager from appComponent.
     */
    PaymentOptionsProvider provideViewModelDeps() {
      return new PaymentOptionsProvider(Preconditions.checkNotNullFromComponent(appComponent.getSessionManager()), provideService(), Preconditions.checkNotNullFromComponent(dataComponent.getGetDiscountsAction()), (app.paymentoptions.SuspendRequest) provideStateHolderDeps(), provideStateMapper());
    }

    GetUserProfileAction provideService() {
      return new GetUserProfileAction(Preconditions.checkNotNullFromComponent(navigationComponent.getUserService()));
    }

    /**
     * Root of the graph: one call builds a PaymentsDataLoader, and through it a
     * PaymentOptionsProvider, plus a second CreditsBalanceLoader and LanroDexLoader for the view
     * model itself.
     */
    PaymentMethodsViewModel provideViewModel() {
      return new PaymentMethodsViewModel((app.paymentoptions.SuspendOperation) provideScreenDeps(), Preconditions.checkNotNullFromComponent(dataComponent.getRemovePaymentMethodAction()), Preconditions.checkNotNullFromComponent(dataComponent.getStreamPaymentMethodsAction()), provideStateMapper(), (app.paymentoptions.SuspendRequest) provideStateHolderDeps(), Preconditions.checkNotNullFromComponent(dataComponent.getFormatMoneyAction()));
    }

    /**
     * Formats times with uiModule's formatter, cast to TimeFormatter3, and its time provider;
     * money text comes from dataComponent's format action.
     */
    DiscountDescriber provideFeedbackDeps() {
      return new DiscountDescriber((app.time.TimeFormatter3) Preconditions.checkNotNullFromComponent(uiModule.getTimeTextFormatter()), Preconditions.checkNotNullFromComponent(uiModule.getTimeProvider()), Preconditions.checkNotNullFromComponent(dataComponent.getFormatMoneyAction()));
    }
  }
}
