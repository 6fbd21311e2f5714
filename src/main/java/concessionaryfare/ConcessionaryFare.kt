package concessionaryfare

import account.manage.ManageAccountViewState
import app.destination.Discounts

/** The user's concessionary fare: its discounts are the personal discounts. */
internal object ConcessionaryFare {
    object Destination {
        fun create(concessionaryFare: ManageAccountViewState.ConcessionaryFare): app.destination.Destination = Discounts(null)
    }
}
