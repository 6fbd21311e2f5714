/*
 * Checks PackagesState.toViewState directly, using a German money formatter. A loaded state maps
 * each package to an item, marks the selected one and prices the box from the selected package's
 * cost. While a purchase is running, buying is disabled and progress is shown. The Empty state
 * maps to the Empty view, and Init maps to Loading.
 */
package app.credits

import app.payment3.MoneyFormatter
import com.dormeria.lib.api.v1.models.ApiMoney
import com.dormeria.lib.api.v1.models.ApiOfferedCreditPackage
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import payment.Money

class BuyCreditsViewStateTest {
    private val formatter = MoneyFormatter(Locale.GERMANY)
    private val small = ApiOfferedCreditPackage(cost = ApiMoney(500, "EUR"), value = ApiMoney(550, "EUR"))
    private val big = ApiOfferedCreditPackage(cost = ApiMoney(1000, "EUR"), value = ApiMoney(1200, "EUR"))

    @Test
    fun whilePurchasingTheSelectedPackageIsPricedAndBuyIsOff() {
        val ready = PackagesState.Loaded(listOf(small, big), selected = big, purchasing = true)
            .toViewState(formatter) as ViewState.Ready

        assertEquals(listOf(false, true), ready.items.map { it.isSelected })
        assertEquals(formatter.format(Money(1000, "EUR")), ready.price)
        // An unselected item's press action carries its own package, so pressing it selects small.
        assertEquals(CreditsBalanceMapper.CreditItemAction(small), ready.items[0].onPressed)
        assertFalse(ready.isBuyEnabled)
        assertTrue(ready.isProgressBarVisible)
    }

    @Test
    fun emptyAndInitialStatesShowNoPackages() {
        assertEquals(ViewState.Empty, PackagesState.Empty.toViewState(formatter))
        assertEquals(ViewState.Loading, PackagesState.Init.toViewState(formatter))
    }
}
