/*
 * Dagger factory that turns SharedPreferences into a Preference through the module's
 * createDialogPersistence. It uses one module instance fixed at construction and resolves the
 * SharedPreferences provider again on each get.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import android.content.SharedPreferences;

import preferences.Preference;

public final class PreferencesProviderFactory implements Factory {
  private final TicketPurchaseDialogStore module;

  private final Provider sharedPreferencesProvider;

  public PreferencesProviderFactory(
      TicketPurchaseDialogStore module, Provider sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Preference get() {
    return providePreferences(module, (SharedPreferences) sharedPreferencesProvider.get());
  }

  public static PreferencesProviderFactory create(
      TicketPurchaseDialogStore module, Provider sharedPreferencesProvider) {
    return new PreferencesProviderFactory(module, sharedPreferencesProvider);
  }

  public static Preference providePreferences(
      TicketPurchaseDialogStore instance, SharedPreferences sharedPreferences) {
    // If createDialogPersistence returns null, checkNotNullFromProvides throws a
    // NullPointerException instead of handing null to the dependency graph.
    return Preconditions.checkNotNullFromProvides(instance.createDialogPersistence(sharedPreferences));
  }
}
