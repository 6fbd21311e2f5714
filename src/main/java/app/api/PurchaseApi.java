/*
 * Declares the purchase, wallet, ride, voucher and ticket calls as Kotlin suspend functions. The
 * caller passes a Continuation and gets back either the result or the COROUTINE_SUSPENDED marker;
 * after that marker, the result arrives through the continuation. Calls without a request model
 * take only the continuation, or a string key and the continuation.
 */
package app.api;

import com.dormeria.lib.api.v1.models.ApiPersonalDiscountPurchaseRequest;
import com.dormeria.lib.api.v1.models.ApiPurchasingCreditPackageRequest;
import com.dormeria.lib.api.v1.models.ApiRedeemPromoCodeRequest;

import kotlin.coroutines.Continuation;

public interface PurchaseApi {
    Object purchaseCreditPackage(ApiPurchasingCreditPackageRequest apiPurchasingCreditPackageRequest, Continuation continuation);

    Object fetchCreditBalance(Continuation continuation);

    Object fetchRideHistory(Continuation continuation);

    Object fetchPaymentMethods(Continuation continuation);

    Object fetchActiveRide(Continuation continuation);

    Object cancelVoucher(String str, Continuation continuation);

    Object fetchPurchases(Continuation continuation);

    Object fetchWallet(Continuation continuation);

    Object fetchVoucher(String str, Continuation continuation);

    /**
     * The two strings have no types or names to tell them apart, so only their order keeps them
     * straight.
     */
    Object updateRideStatus(String str, String str2, Continuation continuation);

    Object fetchCancellationVouchers(Continuation continuation);

    Object purchasePersonalDiscount(ApiPersonalDiscountPurchaseRequest apiPersonalDiscountPurchaseRequest, Continuation continuation);

    Object redeemPromoCode(ApiRedeemPromoCodeRequest apiRedeemPromoCodeRequest, Continuation continuation);

    Object fetchTicket(String str, Continuation continuation);
}
