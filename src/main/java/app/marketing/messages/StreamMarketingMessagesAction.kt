package app.marketing.messages

import kotlinx.coroutines.flow.Flow

/** Streams the marketing messages of the user, each result with the tags of the messages. */
interface StreamMarketingMessagesAction {

    operator fun invoke(): Flow<MarketingMessagesResult>

    sealed class MarketingMessagesResult {
        sealed class MarketingMessagesSuccess : MarketingMessagesResult() {
            /** The messages' tags. */
            data class MarketingMessagesWithTags(val tags: List<String>) : MarketingMessagesSuccess()
        }
    }
}
