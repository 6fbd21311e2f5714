// Part of the passenger API backend stand-in (see PassengerBackendStandIn.kt): the users' message
// center, the marketing messages a marketing tool sent to each user, with their read state.
package backend

import java.util.UUID

class MarketingMessages {
    /** Messages by phone number of their user, newest first. */
    private val messages = mutableMapOf<String, MutableList<MutableMap<String, Any?>>>()

    /** Sends the user of [phoneNumber] a message, as the marketing tool would; returns its id. */
    fun send(phoneNumber: String, title: String, text: String): String = UUID.randomUUID().toString().also {
        messages.getOrPut(phoneNumber) { mutableListOf() }.add(0, mutableMapOf("id" to it, "title" to title, "text" to text, "read" to false))
    }

    fun of(phoneNumber: String): List<Map<String, Any?>> = messages[phoneNumber].orEmpty()

    /** Answers [method] on [path] (below /api/passenger/marketing_messages) for the user of [phone]: status and body, null when no such message. */
    fun answer(method: String, path: String, phone: String): Pair<Int, Any?>? {
        val parts = path.removePrefix("/api/passenger/marketing_messages").trim('/').split('/')
        val list = messages.getOrPut(phone) { mutableListOf() }
        if (method == "GET" && parts == listOf("")) return 200 to list
        val message = list.find { it["id"] == parts[0] } ?: return null
        return when {
            method == "POST" && parts.getOrNull(1) == "read" -> { message["read"] = true; 204 to null }
            method == "DELETE" && parts.size == 1 -> { list.remove(message); 204 to null }
            else -> null
        }
    }
}
