/*
 * Wraps a non-null name as a key whose equality, hash and string form all come from that name, so
 * keys with equal names are interchangeable.
 */
package app.dump;

import kotlin.jvm.internal.Intrinsics;

public final class NameKey {
    public final String name;

    public NameKey(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof NameKey)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, ((NameKey) obj).name);
    }

    public final int hashCode() {
        return this.name.hashCode();
    }

    public final String toString() {
        return this.name;
    }
}
