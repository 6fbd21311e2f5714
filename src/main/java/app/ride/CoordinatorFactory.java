/*
 * Dagger factory for ProductDetailsInteractor. Its five providers are stored once at construction.
 * Each get() resolves all of them in the order suspend action, ticketing service, intent relay,
 * MutableStateFlow, coroutine scope, and hands the results to provideCoordinator, which constructs
 * a new interactor. create is a static wrapper around the constructor, so the factory keeps no
 * state besides the providers.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import relay.IntentRelay;

import app.bootstrap.SuspendAction;

import network.TicketingService;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class CoordinatorFactory implements Factory {
  private final Provider suspendActionProvider;

  private final Provider ticketingServiceProvider;

  private final Provider intentRelayProvider;

  private final Provider apiServiceProvider;

  private final Provider coroutineScopeProvider;

  public CoordinatorFactory(
      Provider suspendActionProvider,
      Provider ticketingServiceProvider,
      Provider intentRelayProvider,
      Provider apiServiceProvider,
      Provider coroutineScopeProvider) {
    this.suspendActionProvider = suspendActionProvider;
    this.ticketingServiceProvider = ticketingServiceProvider;
    this.intentRelayProvider = intentRelayProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public ProductDetailsInteractor get() {
    // The argument order here must match provideCoordinator's parameter order. The fields are
    // untyped Provider references, so swapping two of them still compiles, but the casts then
    // throw ClassCastException at run time.
    return provideCoordinator(
        (SuspendAction) suspendActionProvider.get(),
        (TicketingService) ticketingServiceProvider.get(),
        (IntentRelay) intentRelayProvider.get(),
        (MutableStateFlow) apiServiceProvider.get(),
        (CoroutineScope) coroutineScopeProvider.get());
  }

  public static CoordinatorFactory create(
      Provider suspendActionProvider,
      Provider ticketingServiceProvider,
      Provider intentRelayProvider,
      Provider apiServiceProvider,
      Provider coroutineScopeProvider) {
    return new CoordinatorFactory(
        suspendActionProvider,
        ticketingServiceProvider,
        intentRelayProvider,
        apiServiceProvider,
        coroutineScopeProvider);
  }

  public static ProductDetailsInteractor provideCoordinator(
      SuspendAction suspendAction,
      TicketingService ticketingService,
      IntentRelay intentListener,
      MutableStateFlow apiService,
      CoroutineScope coroutineScope) {
    return new ProductDetailsInteractor(
        suspendAction, ticketingService, intentListener, apiService, coroutineScope);
  }
}
