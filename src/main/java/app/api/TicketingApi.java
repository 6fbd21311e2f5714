/*
 * Declares the ticketing voucher renewal call, which takes a string and a renewal request, as a
 * Kotlin suspend function.
 */
package app.api;

import com.dormeria.lib.api.v1.models.ApiRenewTicketingVoucherRequest;

import kotlin.coroutines.Continuation;

public interface TicketingApi {

    Object renewTicketingVoucher(String str, ApiRenewTicketingVoucherRequest apiRenewTicketingVoucherRequest, Continuation continuation);
}
