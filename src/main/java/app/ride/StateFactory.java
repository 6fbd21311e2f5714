/*
 * Dagger factory for UnlockDoorPresenter. Its five providers are kept as fields and resolved anew
 * on every get, in the order state flow, coroutine scope, intent relay, UnlockDoorAction and
 * SupportPhoneNumberAction. provideState then hands them to the presenter's constructor in that
 * same order.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import relay.IntentRelay;

import actions.SupportPhoneNumberAction;
import actions.UnlockDoorAction;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class StateFactory implements Factory {
  private final Provider apiServiceProvider;

  private final Provider coroutineScopeProvider;

  private final Provider intentRelayProvider;

  /**
   * get casts this provider's value to UnlockDoorAction and the next provider's value to
   * SupportPhoneNumberAction. Any other type throws ClassCastException.
   */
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
    return provideState(
        (MutableStateFlow) apiServiceProvider.get(),
        (CoroutineScope) coroutineScopeProvider.get(),
        (IntentRelay) intentRelayProvider.get(),
        (UnlockDoorAction) ticketingRepositoryProvider.get(),
        (SupportPhoneNumberAction) ticketingGatewayProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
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
   * Static and without checks: a caller holding all five dependencies can build a presenter
   * directly, and null arguments reach the constructor unchanged.
   */
  public static UnlockDoorPresenter provideState(
      MutableStateFlow apiService,
      CoroutineScope coroutineScope,
      IntentRelay intentListener,
      UnlockDoorAction ticketingRepository,
      SupportPhoneNumberAction ticketingGateway) {
    return new UnlockDoorPresenter(
        apiService, coroutineScope, intentListener, ticketingRepository, ticketingGateway);
  }
}
