/*
 * Parcel form of an installed app's record. The Creator builds an empty instance and fills its
 * public fields one by one. No constructor takes arguments, so callers set packageName, appName
 * and icon directly before writing.
 */
package app.lock.binder;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The room's AppInfo as this app reads it: package name, label and icon, in that parcel order.
 */
public final class AppEntry implements Parcelable {
    public static final Parcelable.Creator<AppEntry> CREATOR = new Parcelable.Creator<AppEntry>() {
        @Override
        public AppEntry createFromParcel(Parcel parcel) {
            AppEntry appEntry = new AppEntry();
            appEntry.packageName = parcel.readString();
            appEntry.appName = parcel.readString();
            // The icon is read with Bitmap's class loader. A null icon written by writeParcelable
            // comes back as null.
            appEntry.icon = parcel.readParcelable(Bitmap.class.getClassLoader());
            return appEntry;
        }

        @Override
        public AppEntry[] newArray(int size) {
            return new AppEntry[size];
        }
    };

    public String packageName;
    public String appName;
    public Bitmap icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeString(appName);
        parcel.writeParcelable(icon, flags);
    }
}
