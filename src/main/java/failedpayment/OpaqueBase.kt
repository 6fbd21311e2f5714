package failedpayment

/** Changes reduced into [PrimingState] by the priming knot. */
sealed class OpaqueBase
