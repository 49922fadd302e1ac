/*
 * Static helpers shared across the app: null checks, list and array helpers, a binary search over
 * a sorted int prefix, and platform helpers that gather input-method packages, load an app's label
 * and icon bitmap, write parcelable lists and collapse the status bar. The three null checks each
 * pass their exception through trimStackTrace, so frames from this class do not appear in the
 * trace. collapseStatusBar keeps the status bar service and its reflected method in static fields
 * after the first successful lookup.
 */
package app.compat;

import android.app.Application;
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

import collection.CompactSet;
import common.EmptyListHolder;
import app.overlay.AppInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class Utils
{
    /**
     * Filled on the first collapseStatusBar call and reused afterwards; each stays null until its
     * lookup succeeds.
     */
    public static Object statusBarService;
    public static Method collapsePanelsMethod;
    /**
     * Shared zero-length arrays; having no elements, they can be handed to any caller without
     * copying.
     */
    public static final int[] EMPTY_INT_ARRAY = {};
    public static final Object[] EMPTY_OBJECTS = {};
    public static final Object[] EMPTY_OBJECT_ARRAY = {};

    /**
     * Throws a NullPointerException carrying message when value is null; the trace starts at the
     * frame that called this method.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            NullPointerException e = new NullPointerException(message);
            trimStackTrace(e);
            throw e;
        }
    }

    /**
     * The message names the calling method and paramName; the caller is found by walking the
     * current thread's stack rather than being passed in.
     */
    public static void checkParameterNotNull(Object value, String paramName) {
        if (value == null) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = Utils.class.getName();
            int i;
            // Skip the frames before this class, then the frames of this class, to reach the caller.
            for (i = 0; !stackTrace[i].getClassName().equals(name); i++) {}
            for (; stackTrace[i].getClassName().equals(name); i++) {}
            // For a trace [getStackTrace frames, Utils.checkParameterNotNull, Foo.bar], the first
            // loop stops at the Utils frame and the second one frame later, so Foo.bar is named.
            StackTraceElement caller = stackTrace[i];
            String message = "Parameter specified as non-null is null: method " + caller.getClassName() + "."
                    + caller.getMethodName() + ", parameter " + paramName;
            NullPointerException e = new NullPointerException(message);
            trimStackTrace(e);
            throw e;
        }
    }

    public static void checkNotNullWithMessage(Object value, String expression) {
        if (value == null) {
            NullPointerException e = new NullPointerException(expression.concat(" must not be null"));
            trimStackTrace(e);
            throw e;
        }
    }

    // collections

    public static List concatLists(ArrayList firstList, ArrayList secondList) {
        // With one list null the other list itself is returned, not a copy; with both null the
        // result is null.
        if (firstList == null) {
            return secondList;
        }
        if (secondList == null) {
            return firstList;
        }
        int size = firstList.size();
        int capacity = secondList.size() + size;
        // Both lists go through a CompactSet sized for their combined length, so the new ArrayList
        // holds what that set keeps, in its iteration order.
        CompactSet set = new CompactSet(capacity);
        set.addAll(firstList);
        set.addAll(secondList);
        return new ArrayList<>(set);
    }

    /**
     * A null list gives null; any other list gives a new ArrayList with the same elements.
     */
    public static ArrayList copyOfList(ArrayList list) {
        if (list == null) {
            return null;
        }
        ArrayList copy = new ArrayList<>(list.size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            ElementCheck.check(element);
            copy.add(element);
        }
        return copy;
    }


    /**
     * A non-empty array gives a fixed-size list backed by that array, so writes through the list
     * change the array; an empty array gives the shared EmptyListHolder.EMPTY.
     */
    public static final List asListOrEmpty(Object... array) {
        List list;
        if (array.length > 0) {
            list = Arrays.asList(array);
            checkNotNullWithMessage(list, "asList(this)");
        } else {
            list = EmptyListHolder.EMPTY;
        }
        return list;
    }

    /**
     * Searches the first size entries, which must be sorted ascending; returns the index of value,
     * or ~insertionPoint when absent. Example: {1, 3, 5} with value 4 narrows to min 2, max 1 and
     * returns ~2, which is -3.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int min = 0;
        int max = size - 1;
        while (min <= max) {
            // The unsigned shift halves the sum correctly even when min + max overflows int.
            int mid = (min + max) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                min = mid + 1;
            } else if (midVal > value) {
                max = mid - 1;
            } else {
                return mid;
            }
        }
        return ~min;
    }

    public static HashSet getInputMethodPackages(Application application) {
        HashSet set = new HashSet<>();
        for (InputMethodInfo info : ((InputMethodManager) application.getSystemService("input_method"))
                .getInputMethodList()) {
            // Each id is cut at its first slash to keep the package part; the set folds a package
            // that provides several input methods into one entry.
            set.add(info.getId().substring(0, info.getId().indexOf("/")));
        }
        return set;
    }

    public static AppInfo loadAppInfo(PackageManager packageManager, PackageInfo packageInfo)
            throws IllegalAccessException {
        String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
        Bitmap bitmap;
        // From API 26 any drawable is rendered onto a new ARGB_8888 bitmap of its intrinsic size;
        // older versions accept only a BitmapDrawable and reuse its bitmap, throwing
        // IllegalAccessException with the drawable's class otherwise.
        if (Build.VERSION.SDK_INT >= 26) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            if (!(drawable instanceof BitmapDrawable)) {
                throw new IllegalAccessException("\u65e0\u6cd5\u83b7\u53d6\u5e94\u7528\u56fe\u6807"
                        + String.valueOf(drawable.getClass()));
            }
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return new AppInfo(packageInfo.packageName, label, bitmap);
    }

    /**
     * Layout: the element count, then for each element 1 followed by its parceled data, or 0 for
     * null; a reader must consume the same sequence. An element that is not Parcelable throws
     * ClassCastException.
     */
    public static void writeParcelableList(Parcel parcel, ArrayList list) {
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable != null) {
                parcel.writeInt(1);
                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                parcelable.writeToParcel(parcel, 1);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    public static void collapseStatusBar(Application application) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The service is looked up only while the cached field is null; a null lookup throws and
        // leaves the cache empty for the next call.
        if (statusBarService == null && (statusBarService = application.getSystemService("statusbar")) == null) {
            throw new NullPointerException("statusbar is null");
        }
        // The reflected collapsePanels method is resolved once and cached; a missing class or
        // method surfaces as the declared checked exceptions.
        if (collapsePanelsMethod == null) {
            (collapsePanelsMethod = Class.forName("android.app.StatusBarManager").getMethod("collapsePanels"))
                    .setAccessible(true);
        }
        collapsePanelsMethod.invoke(statusBarService);
    }

    // Drops the frames up to and including the last one of this class.
    public static void trimStackTrace(NullPointerException e) {
        String name = Utils.class.getName();
        StackTraceElement[] stackTrace = e.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            if (name.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        // With no frame from this class lastIndex goes from -1 to 0, keeping the whole trace; for
        // [Utils.checkNotNull, Caller.run] it becomes 1, leaving only Caller.run.
        lastIndex++;
        e.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
    }
}
