package rating

import com.squareup.moshi.JsonClass

/** One ride rating criterion of a product; no member of it is read yet: its JSON content is skipped (AlignmentJsonAdapter). */
@JsonClass(generateAdapter = true)
class Alignment
