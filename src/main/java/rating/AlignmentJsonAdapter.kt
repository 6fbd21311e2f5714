package rating

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads past the object and writes an empty one: no member of [Alignment] is read yet. */
class AlignmentJsonAdapter : JsonAdapter<Alignment>() {
  override fun fromJson(reader: JsonReader): Alignment {
    reader.skipValue()
    return Alignment()
  }

  override fun toJson(writer: JsonWriter, value_: Alignment?) {
    if (value_ == null) writer.nullValue() else writer.beginObject().endObject()
  }
}
