/*
 * Declares a suspending source of payment items in which each item kind has its own type and the
 * combined Data result holds one nullable slot per kind.
 */
package app.payment3

import payment.Money

interface LanroDexModel {
    suspend fun fetchItems(): Data

    data object SepaItem
    data class CreditItem(val balance: Money?, val hasCreditPackages: Boolean)
    data class PassesItem(val discounts: List<Any>)
    data object PaypalItem
    data object CardsItem
    data object SelvaTecAccountItem

    /**
     * Every slot is nullable on its own, so any mix of item kinds can be returned.
     */
    data class Data(
        val sepaItem: SepaItem?, val cardsItem: CardsItem?,
        val passesItem: PassesItem?, val creditItem: CreditItem?,
        val paypalItem: PaypalItem?, val selvaTecAccount: SelvaTecAccountItem?
    )
}
