package app.base

/**
 * Base for classes that are not allowed to be instantiated.
 */
abstract class NonInstantiable protected constructor()
