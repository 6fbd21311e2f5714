package eldezo.firebase

import app.remote.RemoteWriter
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import network.EldeZoService
import auth.UserAuthRepository

/** Tells when a user's ride series changes. */
interface EldeZoChangeDetector {
    suspend fun observeEldeZo(userId: String, eldeZoId: String): Flow<Unit>
}

/** The ride series of the signed-in user, from [eldeZoService], kept current by [eldeZoChangeDetector]. */
internal class EldeZoRepositoryImpl(
    val eldeZoService: EldeZoService,
    val userAuthRepository: UserAuthRepository,
    val eldeZoChangeDetector: EldeZoChangeDetector,
) : EldeZoRepository

/** [RemoteWriter.update] as its Kotlin callers name it: the values at [path], read by [clazz], as the user [userId] sees them. */
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> RemoteWriter.update(userId: String, path: String, clazz: (DataSnapshot) -> T): Flow<T> =
    update(userId, path, clazz) as Flow<T>
