package app.brirara;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app as codes 6 and 7 send it; the writing app reads it as its AppEntry.
 */
public final class AppInfo implements Parcelable {

    public String packageName;
    public String label;
    public Bitmap icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeParcelable(icon, flags);
    }
}
