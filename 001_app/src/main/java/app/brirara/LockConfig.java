package app.brirara;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The room the writing app sends with code 8 (its UnlockRequest): the room number, the unlock
 * condition shown on the layer, the allowed apps (whites) and the apps that are only allowed until
 * the first block (brakes).
 */
public final class LockConfig implements Parcelable {

    /**
     * Reads in the order writeToParcel writes; the writing app's UnlockRequest must keep that
     * order.
     */
    public static final Parcelable.Creator<LockConfig> CREATOR = new Parcelable.Creator<LockConfig>() {
        @Override
        public LockConfig createFromParcel(Parcel in) {
            LockConfig config = new LockConfig();
            config.roomNo = in.readString();
            config.condition = in.readString();
            config.whites = in.createStringArrayList();
            config.brakes = in.createStringArrayList();
            return config;
        }

        @Override
        public LockConfig[] newArray(int size) {
            return new LockConfig[size];
        }
    };

    public String roomNo;
    public String condition;
    /**
     * whites and brakes must not be null: startLock joins and iterates both.
     */
    public ArrayList<String> whites;
    /**
     * Brakes are allowed until the first block and listed in blockedPkgs too.
     */
    public ArrayList<String> brakes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomNo);
        dest.writeString(condition);
        dest.writeStringList(whites);
        dest.writeStringList(brakes);
    }
}
