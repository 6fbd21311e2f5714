package app.booking3

/** A step of the booking start that runs once and gives [T]. */
interface SuspendBookingAction<T> {
    suspend fun run(): T
}
