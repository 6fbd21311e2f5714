package app.purchase

import api.models.ApiPurchase
import purchase.toPurchase

/** The page's purchases; a page without meta is the last. */
internal fun ApiPurchase.Page.toPurchasesForPage() =
    PagedPurchaseApi.PurchasesForPage(purchases.map { it.toPurchase() }, meta?.lastPage ?: true)
