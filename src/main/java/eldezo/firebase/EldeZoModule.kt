package eldezo.firebase

import app.remote.RemoteWriter
import auth.UserAuthRepository
import network.FirebaseService
import network.EldeZoService

/**
 * Keeps no state: each call builds a new object, so sharing one detector or repository is up to
 * the caller. createChangeDetector leaves the dispatcher at its default, and createRepository
 * should receive the detector made here so both watch the same Firebase source.
 */
internal class EldeZoModule {
    /**
     * Creates the [FirebaseEldeZoChangeDetector] responsible for observing
     * real-time updates from the Firebase database related to ride series data.
     *
     * @return A [FirebaseEldeZoChangeDetector] instance for detecting changes in ride series data.
     */
    fun createChangeDetector(
        firebaseService: FirebaseService,
        firebaseChangeDetector: RemoteWriter,
    ): EldeZoChangeDetector =
        FirebaseEldeZoChangeDetector(
            changeDetector = firebaseChangeDetector,
            firebaseService = firebaseService,
        )

    /**
     * Creates the [EldeZoRepository], which is responsible for managing
     * ride series data.
     *
     * @param userAuthRepository The authentication repository to retrieve user authentication details.
     * @param eldeZoService The service to manage ride series data in the remote database.
     * @param eldeZoChangeDetector The change detector that listens for real-time updates from Firebase.
     * @return A [EldeZoRepository] instance for managing ride series data.
     */
    fun createRepository(
        userAuthRepository: UserAuthRepository,
        eldeZoService: EldeZoService,
        eldeZoChangeDetector: EldeZoChangeDetector,
    ): EldeZoRepository =
        EldeZoRepositoryImpl(
            eldeZoService = eldeZoService,
            userAuthRepository = userAuthRepository,
            eldeZoChangeDetector = eldeZoChangeDetector,
        )
}
