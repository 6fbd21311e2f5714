package app.ride;

import Gh.Factory;
import Gh.Provider;

import Vi.IntentRelay;

import app.ticketing.services.TicketingGateway;
import app.ticketing.services.TicketingRepository;

import ij.CoroutineScope;

import lj.ApiService;

/**
 * Stores providers rather than values, so each get() resolves all five dependencies again before
 * building a new UnlockDoorPresenter.
 */
public final class StateFactory implements Factory {
  private final Provider apiServiceProvider;

  private final Provider coroutineScopeProvider;

  private final Provider intentRelayProvider;

  private final Provider ticketingRepositoryProvider;

  private final Provider ticketingGatewayProvider;

  public StateFactory(
      Provider apiServiceProvider,
      Provider coroutineScopeProvider,
      Provider intentRelayProvider,
      Provider ticketingRepositoryProvider,
      Provider ticketingGatewayProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.intentRelayProvider = intentRelayProvider;
    this.ticketingRepositoryProvider = ticketingRepositoryProvider;
    this.ticketingGatewayProvider = ticketingGatewayProvider;
  }

  @Override
  public UnlockDoorPresenter get() {
    // Each provider must yield the type it is cast to, or get() throws ClassCastException. The
    // order matches provideState's parameters.
    return provideState(
        (ApiService) apiServiceProvider.get(),
        (CoroutineScope) coroutineScopeProvider.get(),
        (IntentRelay) intentRelayProvider.get(),
        (TicketingRepository) ticketingRepositoryProvider.get(),
        (TicketingGateway) ticketingGatewayProvider.get());
  }

  public static StateFactory create(
      Provider apiServiceProvider,
      Provider coroutineScopeProvider,
      Provider intentRelayProvider,
      Provider ticketingRepositoryProvider,
      Provider ticketingGatewayProvider) {
    return new StateFactory(
        apiServiceProvider,
        coroutineScopeProvider,
        intentRelayProvider,
        ticketingRepositoryProvider,
        ticketingGatewayProvider);
  }

  /**
   * Argument order must match UnlockDoorPresenter's constructor. The repository and gateway are
   * passed in that order.
   */
  public static UnlockDoorPresenter provideState(
      ApiService apiService,
      CoroutineScope coroutineScope,
      IntentRelay intentListener,
      TicketingRepository ticketingRepository,
      TicketingGateway ticketingGateway) {
    return new UnlockDoorPresenter(
        apiService, coroutineScope, intentListener, ticketingRepository, ticketingGateway);
  }
}
