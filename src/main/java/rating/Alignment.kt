package rating

/** One ride rating criterion of a product; no member of it is read yet: its JSON content is skipped. */
class Alignment
