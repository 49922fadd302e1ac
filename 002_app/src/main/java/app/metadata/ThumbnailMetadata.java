/*
 * Immutable value wrapping one presentation time, equal to another instance only when that time
 * matches exactly.
 */
package app.metadata;

import media.Payload;

public final class ThumbnailMetadata implements Payload {
    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ThumbnailMetadata.class != obj.getClass()) {
            return false;
        }
        return this.presentationTimeUs == ((ThumbnailMetadata) obj).presentationTimeUs;
    }

    public final int hashCode() {
        // Adds the same 527 seed used by the five-field metadata hash, so this is the one-field
        // case of that scheme.
        return hashing.Hashes.hashLong(this.presentationTimeUs) + 527;
    }

    public final String toString() {
        return "ThumbnailMetadata: presentationTimeUs=" + this.presentationTimeUs;
    }
}
