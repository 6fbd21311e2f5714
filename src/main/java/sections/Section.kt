package sections

/** A part of the legal texts a screen refers to. */
enum class Section {
    TermsOfService,
}
