package features

/** What a screen declares about itself; the main activity adjusts the terms-of-service prompts to it. */
enum class Feature {
    TermsOfService,
    Unauthorized,
}

/** A screen (fragment) that declares [features]. */
interface FeatureSet {
    val features: Set<Feature>
}
