/*
 * Builds one indented "  name = value" line from a map entry whose key must be a NameKey, shared
 * through the single INSTANCE as a one-argument function.
 */
package app.dump;

import kotlin.jvm.functions.Function1;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EntryFormatter extends Lambda implements Function1 {
    public static final EntryFormatter INSTANCE = new EntryFormatter(1);

    public EntryFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Intrinsics.checkNotNullParameter(entry, "entry");
        Object value = entry.getValue();
        if (value instanceof byte[]) {
            // Byte arrays are shown as "[b1, b2, ...]"
            byte[] bytes = (byte[]) value;
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            int count = 0;
            for (byte element : bytes) {
                // Pre-incrementing makes count 1 on the first element, so ", " goes before every
                // later element only; an empty array yields "[]".
                if (++count > 1) {
                    sb.append(", ");
                }
                sb.append(String.valueOf(element));
            }
            sb.append("]");
            value = sb.toString();
        }
        // A key of any other type makes this cast throw ClassCastException.
        return "  " + ((NameKey) entry.getKey()).name + " = " + value;
    }
}
