package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/** No member of it is read yet: its JSON content is skipped. */
@JsonClass(generateAdapter = true)
class ApiPurchasedCreditPackageResponse
