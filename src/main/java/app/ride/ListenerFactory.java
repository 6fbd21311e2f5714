/*
 * Dagger factory that resolves an IsAutonomousOnboardingSeenAction and a CompositeKnot from its
 * two providers on every get. It passes them to provideListener, which builds a new
 * OnboardingCompletionEffect.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.halfbit.knot3.CompositeKnot;

import app.onboarding.IsAutonomousOnboardingSeenAction;

public final class ListenerFactory implements Factory {
  private final Provider itemProvider;
  private final Provider knotProvider;

  public ListenerFactory(Provider itemProvider, Provider knotProvider) {
    this.itemProvider = itemProvider;
    this.knotProvider = knotProvider;
  }

  @Override
  public OnboardingCompletionEffect get() {
    // The first provider must yield the onboarding action and the second the knot, or the casts
    // throw ClassCastException.
    return provideListener((IsAutonomousOnboardingSeenAction) itemProvider.get(), (CompositeKnot) knotProvider.get());
  }

  public static ListenerFactory create(Provider itemProvider, Provider knotProvider) {
    return new ListenerFactory(itemProvider, knotProvider);
  }

  public static OnboardingCompletionEffect provideListener(
      IsAutonomousOnboardingSeenAction eventCallback, CompositeKnot bridge) {
    return new OnboardingCompletionEffect(eventCallback, bridge);
  }
}
