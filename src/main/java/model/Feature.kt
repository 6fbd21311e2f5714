package model

import app.receipt.sync.ContentState
import text.UiText

/** What the receipt setting asks of its host: reload the content, or show a failure. */
sealed class Feature {
    data class Load(val content: ContentState) : Feature()

    data class Fail(val message: UiText) : Feature()
}
