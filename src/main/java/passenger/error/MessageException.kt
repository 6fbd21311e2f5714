/*
 * Declares an exception whose only content is a message string.
 */
package passenger.error

class MessageException(message: String): Exception(message)
