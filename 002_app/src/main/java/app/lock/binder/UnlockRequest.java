package app.lock.binder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The room's LockConfig as this app writes it: room number, unlock condition, whites, brakes.
 */
public final class UnlockRequest implements Parcelable {
    public String roomNo;
    public String unlock;
    public List<String> whites;
    public List<String> brakes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This class is only written here. A null list is written as length -1, which the reader
        // turns back into null.
        parcel.writeString(roomNo);
        parcel.writeString(unlock);
        parcel.writeStringList(whites);
        parcel.writeStringList(brakes);
    }
}
