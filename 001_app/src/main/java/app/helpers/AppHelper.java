/*
 * Static helpers that write a list of Parcelables into a Parcel, manage the parallel hashes and
 * values arrays of an AppSet, collect the packages that provide input methods, wrap varargs as a
 * List, and turn a PackageInfo into an AppInfo. findIndex reads AppSet.hashes as sorted ascending
 * over the first size slots, with values[k] paired to hashes[k]. allocateArrays replaces both
 * arrays together, so they keep the same length.
 */
package app.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.selnelio.write.room.App;

import app.brirara.AppInfo;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;

public abstract class AppHelper {
	
	public static long sTimestamp;
	public static Method sReflectedMethod;

	public AppHelper() {
	}

	/**
	 * Writes the count, then for each item a 1/0 presence flag followed by the item's own parcel
	 * data only when the flag is 1. A reader must consume the items in this same order. Items are
	 * written with Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
	 */
	public static void writeParcelableList(Parcel dest, ArrayList list) {
		int size = list.size();
		dest.writeInt(size);
		for (int i = 0; i < size; i++) {
			Parcelable item = (Parcelable) list.get(i);
			if (item != null) {
				dest.writeInt(1);
				item.writeToParcel(dest, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				dest.writeInt(0);
			}
		}
	}

	/**
	 * Any previous contents are discarded by allocating fresh arrays of length n. set.size is not
	 * changed, so the caller must keep it at or below n.
	 */
	public static final void allocateArrays(AppSet set, int n) {
		Intrinsics.checkNotNullParameter(set, "<this>");
		set.hashes = new int[n];
		set.values = new Object[n];
	}
	
	/**
	 * Each InputMethodInfo id has the form package/class, so the text before the first slash is
	 * the package name. The HashSet keeps one entry per package even when that package offers
	 * several input methods. An id with no slash makes indexOf return -1, and substring then
	 * throws.
	 */
	public static HashSet getInputMethodPackages(App app){
    	HashSet packages = new HashSet();
    	InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> methods = imm.getInputMethodList();
		for (InputMethodInfo info : methods) {
			String packageName = info.getId().substring(0, info.getId().indexOf("/"));
			packages.add(packageName);
		}
		return packages;
    }


	/**
	 * Returns the element's index, or a negative value. When no slot has this hash, that value is
	 * binarySearch's own ~insertionPoint. When the hash exists but no equal element does, it is
	 * ~end, where end is the slot just past the run of equal hashes. Example: hashes [3,5,5,7],
	 * size 4, and hash 5 matching neither value. binarySearch may land on 1, the forward scan
	 * stops at end 3 where hash 7 appears, the backward scan stops at hash 3, and the result is ~3
	 * = -4.
	 */
	public static final int findIndex(AppSet set, Object element, int hash) {
		Intrinsics.checkNotNullParameter(set, "<this>");
		int size = set.size;
		if (size == 0) {
			return -1;
		}
		int i;
		try {
			i = Arrays.binarySearch(set.hashes, 0, set.size, hash);
		} catch (IndexOutOfBoundsException e) {
			throw new ConcurrentModificationException();
		}
		if (i < 0 || Intrinsics.areEqual(element, set.values[i])) {
			return i;
		}
		int end;
		for (end = i + 1; end < size && set.hashes[end] == hash; end++) {
			if (Intrinsics.areEqual(element, set.values[end])) {
				return end;
			}
		}
		for (int j = i - 1; j >= 0 && set.hashes[j] == hash; j--) {
			if (Intrinsics.areEqual(element, set.values[j])) {
				return j;
			}
		}
		return ~end;
	}


    /**
     * Zero arguments give the shared EmptyList; otherwise the result is a fixed-size view backed
     * by the varargs array.
     */
    public static List asListOrEmpty(Object... values) {
        if (values.length > 0) {
            List<?> list = Arrays.asList(values);
            Intrinsics.checkNotNullExpressionValue(list, "asList(...)");
            return list;
        } else {
            return EmptyList.INSTANCE;
        }
    }
    
    /**
     * From O on, any drawable, such as an adaptive icon, is drawn at its intrinsic size into a new
     * ARGB_8888 bitmap. Earlier versions accept only a BitmapDrawable and otherwise throw
     * IllegalAccessException naming the drawable's class.
     */
    public static AppInfo toAppInfo(PackageManager pm, PackageInfo packageInfo) throws IllegalAccessException {
        Bitmap bitmap;
        String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            if (!(drawable instanceof BitmapDrawable)) {
                throw new IllegalAccessException("无法获取应用图标" + drawable.getClass());
            } else {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }

        String packageName = packageInfo.packageName;
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = packageName;
        appInfo.label = appName;
        appInfo.icon = bitmap;
        return appInfo;
    }
    


}
