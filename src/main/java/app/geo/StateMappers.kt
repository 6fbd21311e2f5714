package app.geo

import app.booking2.ConfirmationState

// Applies block to the wrapped value and keeps the side (confirmed or unconfirmed) of the receiver.
fun <T, U> ConfirmationState<T>.mapEither(block: (T) -> U): ConfirmationState<U> =
    block(value).let { transformed ->
        when (this) {
            is ConfirmationState.Confirmed -> transformed.toLeft()
            is ConfirmationState.Unconfirmed -> transformed.toRight()
        }
    }

/**
 * Always yields Unconfirmed with the same value, whichever side the receiver is on.
 */
fun <T> ConfirmationState<T>.rightOf(): ConfirmationState.Unconfirmed<T> =
    ConfirmationState.Unconfirmed(this.value)

/**
 * Confirmed is treated as the left side of ConfirmationState.
 */
fun <L> L.toLeft(): ConfirmationState.Confirmed<L> =
    ConfirmationState.Confirmed(this)

/**
 * Unconfirmed is treated as the right side.
 */
fun <R> R.toRight(): ConfirmationState.Unconfirmed<R> =
    ConfirmationState.Unconfirmed(this)
