package logging

/**
 * Logging dependency of the page and rating components.
 */
interface LoggingModule
