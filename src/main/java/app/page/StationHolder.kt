/*
 * Wraps a single Station value in a holder class.
 */
package app.page

import api.product.mapping.Station

class StationHolder(val station: Station)
