package app.geo

import app.booking2.ConfirmationState

// Applies block to the wrapped value and keeps the side (confirmed or unconfirmed) of the receiver.
@Suppress("UNCHECKED_CAST")
fun <T, U> ConfirmationState.mapEither(block: (T) -> U): ConfirmationState =
    block(value as T).let { transformed ->
        when (this) {
            is ConfirmationState.Confirmed -> transformed.toLeft()
            is ConfirmationState.Unconfirmed -> transformed.toRight()
        }
    }

/**
 * Always yields Unconfirmed with the same value, whichever side the receiver is on.
 */
fun ConfirmationState.rightOf(): ConfirmationState.Unconfirmed =
    ConfirmationState.Unconfirmed(this.value)

/**
 * Confirmed is treated as the left side of ConfirmationState.
 */
fun <L> L.toLeft(): ConfirmationState.Confirmed =
    ConfirmationState.Confirmed(this)

/**
 * Unconfirmed is treated as the right side.
 */
fun <R> R.toRight(): ConfirmationState.Unconfirmed =
    ConfirmationState.Unconfirmed(this)
