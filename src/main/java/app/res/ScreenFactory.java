/*
 * Dagger factory that builds a RideStatusViewModel from seventeen dependencies. The constructor
 * only stores one Provider for each dependency. Each get call resolves every provider and hands
 * the values to the static newInstance, which calls the view model constructor. The static create
 * builds the factory from the same providers.
 */
package app.res;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.halfbit.knot3.CompositeKnot;
import app.formatting.AddressFormatter;
import kotlinx.coroutines.CoroutineScope;
import app.payment3.CheckoutState;
import app.payment3.FormatMoneyAction;
import app.provider.DrawerRepository;
import io.reactivex.rxjava3.subjects.PublishSubject;
import app.ride.ResultCallbacks;
import app.ride.ReportSink;
import app.ride.ScreenRouter;
import app.ride.SessionCallbacks;
import app.ride.TimeSource;
import app.ride.ToastHost;
import app.time.ApiResponse;
import app.time.TimeFormatter;
import app.time.TimeProvider2;

import android.content.res.Resources;

public final class ScreenFactory implements Factory<RideStatusViewModel> {
  /**
   * The factory stores providers rather than values, so each get call asks them again; Dagger
   * scoping decides whether that returns a new object or a shared one.
   */
  private final Provider<CompositeKnot> configProvider;

  /**
   * A raw PublishSubject, so its element type is not fixed here.
   */
  private final Provider<PublishSubject> sessionProvider;

  /**
   * Android Resources, used to look up resources by id.
   */
  private final Provider<Resources> resourcesProvider;

  /**
   * Field names do not follow their types: apiProvider holds a TimeFormatter and authProvider an
   * ApiResponse. Wiring goes by position, so keep the same order in the constructor, create and
   * newInstance.
   */
  private final Provider<TimeFormatter> apiProvider;

  private final Provider<ApiResponse> authProvider;

  private final Provider<AddressFormatter> tokenProvider;

  private final Provider<FormatMoneyAction> storeProvider;

  private final Provider<CheckoutState> prefsProvider;

  private final Provider<TimeProvider2> clockProvider;

  private final Provider<DrawerRepository> logProvider;

  private final Provider<ResultCallbacks> repoProvider;

  private final Provider<ToastHost> mapperProvider;

  private final Provider<ReportSink> useCaseProvider;

  private final Provider<SessionCallbacks> rideProvider;

  private final Provider<TimeSource> paymentProvider;

  private final Provider<ScreenRouter> ticketProvider;

  /**
   * Despite the name, this provider supplies a CoroutineScope.
   */
  private final Provider<CoroutineScope> analyticsProvider;

  public ScreenFactory(Provider<CompositeKnot> configProvider, Provider<PublishSubject> sessionProvider,
      Provider<Resources> resourcesProvider, Provider<TimeFormatter> apiProvider,
      Provider<ApiResponse> authProvider, Provider<AddressFormatter> tokenProvider,
      Provider<FormatMoneyAction> storeProvider, Provider<CheckoutState> prefsProvider,
      Provider<TimeProvider2> clockProvider, Provider<DrawerRepository> logProvider,
      Provider<ResultCallbacks> repoProvider, Provider<ToastHost> mapperProvider,
      Provider<ReportSink> useCaseProvider, Provider<SessionCallbacks> rideProvider,
      Provider<TimeSource> paymentProvider, Provider<ScreenRouter> ticketProvider,
      Provider<CoroutineScope> analyticsProvider) {
    // Only stores the providers; nothing is resolved until get is called.
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
    this.resourcesProvider = resourcesProvider;
    this.apiProvider = apiProvider;
    this.authProvider = authProvider;
    this.tokenProvider = tokenProvider;
    this.storeProvider = storeProvider;
    this.prefsProvider = prefsProvider;
    this.clockProvider = clockProvider;
    this.logProvider = logProvider;
    this.repoProvider = repoProvider;
    this.mapperProvider = mapperProvider;
    this.useCaseProvider = useCaseProvider;
    this.rideProvider = rideProvider;
    this.paymentProvider = paymentProvider;
    this.ticketProvider = ticketProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public RideStatusViewModel get() {
    // Java evaluates these arguments left to right, so the providers are resolved in declaration
    // order before the view model exists. If one of them throws, no view model is built.
    return newInstance(configProvider.get(), sessionProvider.get(), resourcesProvider.get(), apiProvider.get(), authProvider.get(), tokenProvider.get(), storeProvider.get(), prefsProvider.get(), clockProvider.get(), logProvider.get(), repoProvider.get(), mapperProvider.get(), useCaseProvider.get(), rideProvider.get(), paymentProvider.get(), ticketProvider.get(), analyticsProvider.get());
  }

  /**
   * Static entry point that takes the providers in the constructor's order. All seventeen types
   * differ, so the compiler rejects a swapped argument.
   */
  public static ScreenFactory create(Provider<CompositeKnot> configProvider,
      Provider<PublishSubject> sessionProvider, Provider<Resources> resourcesProvider,
      Provider<TimeFormatter> apiProvider, Provider<ApiResponse> authProvider,
      Provider<AddressFormatter> tokenProvider, Provider<FormatMoneyAction> storeProvider,
      Provider<CheckoutState> prefsProvider, Provider<TimeProvider2> clockProvider,
      Provider<DrawerRepository> logProvider, Provider<ResultCallbacks> repoProvider,
      Provider<ToastHost> mapperProvider, Provider<ReportSink> useCaseProvider,
      Provider<SessionCallbacks> rideProvider, Provider<TimeSource> paymentProvider,
      Provider<ScreenRouter> ticketProvider, Provider<CoroutineScope> analyticsProvider) {
    return new ScreenFactory(configProvider, sessionProvider, resourcesProvider, apiProvider, authProvider, tokenProvider, storeProvider, prefsProvider, clockProvider, logProvider, repoProvider, mapperProvider, useCaseProvider, rideProvider, paymentProvider, ticketProvider, analyticsProvider);
  }

  /**
   * Builds the view model directly from resolved values, with no Dagger providers involved.
   */
  public static RideStatusViewModel newInstance(CompositeKnot config, PublishSubject session,
      Resources resources, TimeFormatter api, ApiResponse auth, AddressFormatter token,
      FormatMoneyAction store, CheckoutState prefs, TimeProvider2 clock, DrawerRepository log,
      ResultCallbacks repo, ToastHost mapper, ReportSink useCase, SessionCallbacks ride,
      TimeSource payment, ScreenRouter ticket, CoroutineScope analytics) {
    // Passes the seventeen values on in the same order they were received.
    return new RideStatusViewModel(config, session, resources, api, auth, token, store, prefs, clock, log, repo, mapper, useCase, ride, payment, ticket, analytics);
  }
}
