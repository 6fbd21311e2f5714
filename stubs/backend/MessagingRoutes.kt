// Part of the passenger API backend stand-in (see PassengerBackendStandIn.kt): the users' message
// center, the marketing messages a marketing tool sent to each user, with their read state; the
// users' notification settings, the channels each user chose among those the provider offers.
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

class NotificationSettings {
    /** The provider's one setting, ride updates, offered on SMS and email; a user starts with SMS. */
    val available = mapOf("id" to "ride_updates", "type" to "ride_updates", "name" to "Ride updates", "channels" to listOf("sms", "email"))
    private val chosen = mutableMapOf<String, Map<String, Any?>>()

    fun of(phone: String): Map<String, Any?> = chosen[phone] ?: (available + ("channels" to listOf("sms")))

    /** Stores the channels of [data] (of those offered) as the choice of the user of [phone]; null for an unknown setting. */
    fun update(phone: String, id: String, data: Map<String, Any?>?): Map<String, Any?>? {
        if (id != available["id"]) return null
        val channels = (data?.get("channels") as List<*>?).orEmpty().filter { it in available["channels"] as List<*> }
        return (of(phone) + ("channels" to channels)).also { chosen[phone] = it }
    }
}
