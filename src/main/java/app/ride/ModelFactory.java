/*
 * Dagger factory for TicketPurchaseModel. Each get resolves five providers in order: intent relay,
 * coroutine scope, state flow, ticketing observer and preference. provideModel passes them
 * unchanged to the model's constructor. The third dependency is cast only to StateFlow, so any
 * StateFlow, mutable or not, is accepted.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import relay.IntentRelay;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.StateFlow;

import observer.TicketingObserver;

import preferences.Preference;

public final class ModelFactory implements Factory {
  private final Provider intentRelayProvider;

  private final Provider coroutineScopeProvider;

  private final Provider apiServiceProvider;

  private final Provider ticketingObserverProvider;

  private final Provider preferenceProvider;

  public ModelFactory(
      Provider intentRelayProvider,
      Provider coroutineScopeProvider,
      Provider apiServiceProvider,
      Provider ticketingObserverProvider,
      Provider preferenceProvider) {
    this.intentRelayProvider = intentRelayProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.ticketingObserverProvider = ticketingObserverProvider;
    this.preferenceProvider = preferenceProvider;
  }

  @Override
  public TicketPurchaseModel get() {
    return provideModel(
        (IntentRelay) intentRelayProvider.get(),
        (CoroutineScope) coroutineScopeProvider.get(),
        (StateFlow) apiServiceProvider.get(),
        (TicketingObserver) ticketingObserverProvider.get(),
        (Preference) preferenceProvider.get());
  }

  /**
   * Only wraps the constructor; the providers are kept, not resolved, until get is called.
   */
  public static ModelFactory create(
      Provider intentRelayProvider,
      Provider coroutineScopeProvider,
      Provider apiServiceProvider,
      Provider ticketingObserverProvider,
      Provider preferenceProvider) {
    return new ModelFactory(
        intentRelayProvider,
        coroutineScopeProvider,
        apiServiceProvider,
        ticketingObserverProvider,
        preferenceProvider);
  }

  /**
   * Static, so a caller that already holds all five dependencies can build a model without a
   * factory or providers. No argument is checked for null here.
   */
  public static TicketPurchaseModel provideModel(
      IntentRelay intentListener,
      CoroutineScope coroutineScope,
      StateFlow apiService,
      TicketingObserver ticketingObserver,
      Preference preferences) {
    return new TicketPurchaseModel(
        intentListener, coroutineScope, apiService, ticketingObserver, preferences);
  }
}
