package auth

import java.util.Optional
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import optional.OptionalMapper
import optional.asJvmType

/**
 * Emits an empty Optional while no auth is stored; LATEST keeps only the newest value for slow
 * consumers.
 */
fun UserAuthRepository.toUserIdFlowable(): Flowable<Optional<String>> =
    observeUserAuth().map { option -> option.extractUserId().asJvmType() }
        .toFlowable(BackpressureStrategy.LATEST)

private fun Optional<*>.extractUserId(): String? {
    val auth = OptionalMapper.toNullable(this) as UserAuth?
    return auth?.userId
}
