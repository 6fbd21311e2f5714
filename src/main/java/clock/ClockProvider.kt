package clock

/**
 * Provides the clock (current time) to the main graph.
 */
interface ClockProvider
