/*
 * Immutable value giving the start position and size of a motion photo's still image and of its
 * video, plus the photo's presentation timestamp. It has value-based equality, a matching hash and
 * a readable string form.
 */
package app.metadata;

import media.Payload;

public final class MotionPhotoMetadata implements Payload {
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so null or any other type compares unequal.
        if (obj == null || MotionPhotoMetadata.class != obj.getClass()) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) obj;
        // All five fields must match; the comparison is on their long values.
        return this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize;
    }

    public final int hashCode() {
        // Evaluated as ((((527 + h(photoStartPosition))*31 + h(photoSize))*31 +
        // h(photoPresentationTimestampUs))*31 + h(videoStartPosition))*31 + h(videoSize), where
        // int overflow wraps, so the order of the fields changes the result.
        return hashing.Hashes.hashLong(this.videoSize) + ((hashing.Hashes.hashLong(this.videoStartPosition) + ((hashing.Hashes.hashLong(this.photoPresentationTimestampUs) + ((hashing.Hashes.hashLong(this.photoSize) + ((hashing.Hashes.hashLong(this.photoStartPosition) + 527) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "Motion photo metadata: photoStartPosition=" + this.photoStartPosition + ", photoSize=" + this.photoSize
                + ", photoPresentationTimestampUs=" + this.photoPresentationTimestampUs + ", videoStartPosition="
                + this.videoStartPosition + ", videoSize=" + this.videoSize;
    }
}
