package app.promo.credits

/**
 * Normalizes the promo code: returns an uppercase alphanumeric string of length at most 16.
 */
fun String.normalizeCode(): String {
    // Filtering runs before take, so dropped symbols don't count toward the 16.
    return filter { it.isLetterOrDigit() }
        .take(16)
        .uppercase()
}

/**
 * Normalizes the code and joins it in groups of 4 characters separated by hyphens (e.g. "ABCD-EFG1").
 */
fun String.toGroupedCode(): String = normalizeCode().chunked(4).joinToString("-")
