package api.models

import com.dormeria.lib.api.v1.models.ApiMoney

/** A cancellation voucher the backend issued for a ride: its id and the fee cancelling costs. */
data class VoucherResponse(val id: String, val price: ApiMoney)
