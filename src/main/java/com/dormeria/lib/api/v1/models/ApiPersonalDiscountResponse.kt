package com.dormeria.lib.api.v1.models

/** No member of it is read yet: its JSON content is skipped. */
class ApiPersonalDiscountResponse
