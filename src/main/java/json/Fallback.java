package json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.moshi.adapters.EnumJsonAdapter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An enum so marked reads a JSON value it does not know as the constant {@link #name()}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Fallback {
    String name();

    /** Add to the Moshi builder so that {@code @Fallback} takes effect. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    JsonAdapter.Factory FACTORY = (type, annotations, moshi) -> {
        Class<?> raw = Types.getRawType(type);
        Fallback fallback = raw.getAnnotation(Fallback.class);
        if (fallback == null || !raw.isEnum() || !annotations.isEmpty()) return null;
        return EnumJsonAdapter.create((Class) raw).withUnknownFallback(Enum.valueOf((Class) raw, fallback.name())).nullSafe();
    };
}
