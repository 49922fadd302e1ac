/*
 * A value object with final fields that pairs a name with a property map; equality and hashing use
 * both fields, so equal descriptors match as map keys.
 */
package descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns a descriptor with no properties; by the Map contract it equals any descriptor of the
     * same name whose map is empty.
     */
    public static FieldDescriptor ofName(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FieldDescriptor)) return false;
        FieldDescriptor otherDescriptor = (FieldDescriptor) other;
        return name.equals(otherDescriptor.name) && properties.equals(otherDescriptor.properties);
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null, since equals and hashCode call methods on each.
        return name.hashCode()*31 + properties.hashCode();
    }

    @Override
    public final String toString() {
        return "FieldDescriptor{" +
            "name=" + name +
            ", properties=" + properties +
            '}';
    }
}
