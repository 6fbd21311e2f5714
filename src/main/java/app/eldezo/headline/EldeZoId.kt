/*
 * Holds one string, exposed as the read-only property eldeZoId.
 */
package app.eldezo.headline

class EldeZoId(val eldeZoId: String)
