package app.ride3

import firebase.FirebasePayload
import app.remote.RemoteWriter
import network.FirebaseService
import api.models.PurchaseWriteRequest
import com.dormeria.lib.ride.observer.RideFirebasePayload
import ij.L_2
import ij.Q_2
import ij.g0_2
import lj.g_2
import lj.h_2

class FirebaseRideChangeDetector(
    private val firebaseChangeDetector: RemoteWriter,
    private val firebaseService: FirebaseService,
    private val dispatcher: L_2 = g0_2.d(),
) : RideChangeDetector {

    override suspend fun observeRide(userId: String, rideId: String): g_2<Unit> {
        // For userId "u1" and rideId "r9" this is "user/u1/rides/r9", and payloads are read from
        // "user/u1/rides/r9/ride".
        val rideUserBasePath = "user/$userId/rides/$rideId"
        val rideBasePath = "$rideUserBasePath/ride"
        // Each snapshot is read as a RideFirebasePayload from the ride subpath.
        val rideDataPackageFlow = firebaseChangeDetector.update(userId, rideBasePath) {
            it.c(RideFirebasePayload::class.java)
        }
        val rideDataPackageFirebase = RidePayloadFlow(rideDataPackageFlow)
        // Payloads without a debugId are passed on without a save.
        val rideUpdate = lj.i_2.R(rideDataPackageFirebase) { rideData ->
            if (rideData.debugId != null) {
                ij.i_2.d(Q_2.a(dispatcher)) {
                    // The write targets the user-level ride path, not the ride subpath that is
                    // read.
                    saveRide(
                        rideUserBasePath = rideUserBasePath,
                        rideData = rideData
                    )
                }
            }
        }
        return RideUpdateFlow(rideUpdate)
    }

    private suspend fun saveRide(rideUserBasePath: String, rideData: RideFirebasePayload) {
        // Any Exception from the write is caught here, so it never reaches the update flow.
        try {
            firebaseService.write(
                rideData.debugId,
                PurchaseWriteRequest(
                    path = rideUserBasePath,
                    recipeType = PurchaseWriteRequest.RecipeType.Firebase(
                        ide = rideData.updatedAt,
                        firebaseId = rideData.randomizedValue,
                        userId = rideData.debugId
                    )
                )
            )
        } catch (e: Exception) {
            // Write failures are ignored
        }
    }

    /**
     * Null and non-ride payloads are dropped before collectors see them.
     */
    class RidePayloadFlow(
        private val flow: g_2<FirebasePayload?>
    ) : g_2<RideFirebasePayload> {
        override suspend fun a(collector: h_2<RideFirebasePayload>) {
            flow.a(RidePayloadFilter(collector))
        }

        class RidePayloadFilter(
            private val collector: h_2<RideFirebasePayload>
        ) : h_2<FirebasePayload?> {
            override suspend fun b(value: FirebasePayload?) {
                // Only ride payloads are passed on
                if (value is RideFirebasePayload) {
                    collector.b(value)
                }
            }
        }
    }

    /**
     * Each payload becomes Unit, so observers learn only that the ride changed, not how.
     */
    class RideUpdateFlow(private val flow: g_2<RideFirebasePayload>) : g_2<Unit> {
        override suspend fun a(collector: h_2<Unit>) {
            flow.a(RideUpdateFilter(collector))
        }

        class RideUpdateFilter(
            private val collector: h_2<Unit>
        ) : h_2<RideFirebasePayload> {
            override suspend fun b(value: RideFirebasePayload) {
                // Every payload is reported as a plain update
                collector.b(Unit)
            }
        }
    }
}
