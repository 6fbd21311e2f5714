package auth

import java.util.Optional
import optional.OptionalMapper
import rx.BackpressureStrategy
import rx.Flowable
import streams.mapNullable

/**
 * Emits null while no auth is stored; LATEST keeps only the newest value for slow consumers.
 */
fun UserAuthRepository.toUserIdFlowable(): Flowable<String?> =
    observeUserAuth().mapNullable { option -> option.extractUserId() }
        .toFlowable(BackpressureStrategy.LATEST)

private fun Optional<*>.extractUserId(): String? {
    val auth = OptionalMapper.toNullable(this) as UserAuth?
    return auth?.userId
}
