package com.dormeria.lib.api.v1.models

/** Merges the provider's four collections into a single set. */
internal fun ApiProvider.union() = coreItems + additionalItems + optionalItems + extraItems
