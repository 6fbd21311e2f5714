/*
 * Builds the Firebase-backed change detector from the Firebase service and remote writer, then
 * passes it with the ride service and auth repository into RideProvider, which serves as the
 * BottomSheetContent.
 */
package app.ride3

import network.FirebaseService
import network.RideService
import app.remote.RemoteWriter
import auth.UserAuthRepository

class RideModule {
    fun provideRideChangeDetector(
        firebaseService: FirebaseService,
        firebaseChangeDetector: RemoteWriter,
    ): RideChangeDetector = FirebaseRideChangeDetector(firebaseChangeDetector, firebaseService)

    fun provideRideProvider(
        rideService: RideService,
        rideChangeDetector: RideChangeDetector,
        userAuthRepository: UserAuthRepository,
    ): BottomSheetContent = RideProvider(rideService, userAuthRepository, rideChangeDetector)
}
