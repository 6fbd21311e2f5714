package app.paymentoptions

import app.errors.AppError
import app.network.status.NetworkStatus
import result.Result2

/** A one-shot suspending load that yields [T] (the payments data loader). */
interface SuspendOperation<T> {
    suspend fun process(): T
}

/** A suspending fetch of [T] from the API (the credits balance loader). */
interface SuspendTask<T> {
    suspend fun execute(): Result2<T, NetworkStatus>

    suspend operator fun invoke() = execute()
}

/** A suspending fetch of [T] from the API (the personal discounts loader). */
interface SuspendRequest<T> {
    suspend fun perform(): Result2<T, NetworkStatus>

    suspend operator fun invoke() = perform()
}

/** A suspending lookup of [T] whose failure is an app error (the payment options). */
interface SuspendCommand<T> {
    suspend fun dispatch(): Result2<T, AppError>
}
