/*
 * Holds a RevealController as a ContentStateMapper, declaring no members of its own.
 */
package app.reveal

class RevealableHolder(
    private val revealState: RevealController,
) : ContentStateMapper
