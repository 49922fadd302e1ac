/*
 * Moves a cached copy's record across a parcel. createFromParcel reads name, path and size in the
 * same order writeToParcel writes them, so a field added on one side must be added on the other at
 * the same position.
 */
package cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared file copied into the cache: its name, the copy's path and its size.
 */
public final class CachedFile implements Parcelable {
    public static final Parcelable.Creator<CachedFile> CREATOR = new Parcelable.Creator<CachedFile>() {
        @Override
        public CachedFile createFromParcel(Parcel parcel) {
            CachedFile cachedFile = new CachedFile();
            cachedFile.name = parcel.readString();
            cachedFile.path = parcel.readString();
            cachedFile.size = parcel.readLong();
            return cachedFile;
        }

        @Override
        public CachedFile[] newArray(int size) {
            return new CachedFile[size];
        }
    };

    public String name;
    public String path;
    /**
     * The byte length of the cached copy, as File.length reports it after the copy.
     */
    public long size;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeLong(size);
    }
}
