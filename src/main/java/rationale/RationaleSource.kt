package rationale

/** Where a permission rationale comes from. */
interface RationaleSource
