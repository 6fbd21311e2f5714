package app.booking.dates

import app.booking.CancellationNote
import app.geo.toProductItem

/** The note of an issued ride status (TicketMapper): the note of its type. */
fun toProductItem(issued: RideDraftTree.OfferStatus.Issued, publicTransportUri: String?, text: String?): CancellationNote =
    issued.type.toProductItem(publicTransportUri, text)
