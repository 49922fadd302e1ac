/*
 * Pair of Long fields, show and value, carried by StandardCodec under type byte 129; equality and
 * hashing compare both fields.
 */
package app.bridge2;

import java.util.Objects;

public final class ToggleValue {
    public Long show;
    public Long value;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ToggleValue.class != obj.getClass()) {
            return false;
        }
        ToggleValue toggleValue = (ToggleValue) obj;
        // Both fields of this instance must be non-null, which holds for every object
        // StandardCodec decodes.
        return this.show.equals(toggleValue.show) && this.value.equals(toggleValue.value);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.show, this.value);
    }
}
