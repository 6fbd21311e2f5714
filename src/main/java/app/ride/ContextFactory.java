/*
 * Dagger factory for RideVehiclePositionTracker. get() pulls the ride ID, the vehicle position
 * repository, the MutableStateFlow and the coroutine scope from its four providers, in that order.
 * It passes them to provideContext, which calls the tracker's constructor with the same argument
 * order. Each get() queries every provider again, so whether the dependencies are shared depends
 * on the providers and not on this class.
 */
package app.ride;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.vehicleposition.VehiclePositionRepository;

public final class ContextFactory implements Factory {
  private final Provider rideIdProvider;

  private final Provider vehiclePositionRepositoryProvider;

  private final Provider apiServiceProvider;

  private final Provider coroutineScopeProvider;

  public ContextFactory(
      Provider rideIdProvider,
      Provider vehiclePositionRepositoryProvider,
      Provider apiServiceProvider,
      Provider coroutineScopeProvider) {
    this.rideIdProvider = rideIdProvider;
    this.vehiclePositionRepositoryProvider = vehiclePositionRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public RideVehiclePositionTracker get() {
    // The casts throw ClassCastException if a provider yields an object of another type; the first
    // provider must give a String.
    return provideContext(
        (String) rideIdProvider.get(),
        (VehiclePositionRepository) vehiclePositionRepositoryProvider.get(),
        (MutableStateFlow) apiServiceProvider.get(),
        (CoroutineScope) coroutineScopeProvider.get());
  }

  public static ContextFactory create(
      Provider rideIdProvider,
      Provider vehiclePositionRepositoryProvider,
      Provider apiServiceProvider,
      Provider coroutineScopeProvider) {
    return new ContextFactory(
        rideIdProvider, vehiclePositionRepositoryProvider, apiServiceProvider, coroutineScopeProvider);
  }

  public static RideVehiclePositionTracker provideContext(
      String rideId,
      VehiclePositionRepository vehiclePositionRepository,
      MutableStateFlow apiService,
      CoroutineScope coroutineScope) {
    return new RideVehiclePositionTracker(
        rideId, vehiclePositionRepository, apiService, coroutineScope);
  }
}
