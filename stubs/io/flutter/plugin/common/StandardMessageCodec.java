// Stand-in for Flutter's StandardMessageCodec: the values it can carry, checked by the messenger.
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /** Throws, as the real codec's writeValue does, for a value it cannot carry. */
    public static Object check(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof int[] || value instanceof long[]
                || value instanceof float[] || value instanceof double[]) {
            return value;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) check(item);
            return value;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                check(e.getKey());
                check(e.getValue());
            }
            return value;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
