/*
 * Provides static helpers that reproduce the key-event dispatch of releases before API 28 for
 * activities and dialogs, along with a few small utilities. dispatchKeyEventCompat passes an event
 * through several stages in order: the action bar's menu hook, the window, a pre-hierarchy pass in
 * ViewKeyUtils, and finally KeyEvent.dispatch. On API 28 and above it hands the event straight to
 * the delegate instead. Two reflection lookups are tried on first need and remembered through
 * static boolean flags: the action bar's onMenuKeyEvent method and the dialog's key listener
 * field. The remaining methods escape bytes into a quoted-literal string, read typed Parcelables
 * across API levels, check arguments and merge KeyMaps looked up by name.
 */
package app.compat;

import ui.KeyTrackingTag;
import ui.ViewKeyUtils;
import ui.CompatDelegate;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.selnelio.intent_receiver.ReceiverActivity;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import callback.ResultCallback;

import source.SingletonSource;

import result.ListResult;

import keymap.KeyMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public abstract class KeyEventCompat {
    /**
     * Set once the reflective lookup of onMenuKeyEvent has been tried, even when it failed, so a
     * missing method leaves onMenuKeyEventMethod null and is not searched for again.
     */
    public static boolean actionBarMethodResolved;
    public static Method onMenuKeyEventMethod;
    /**
     * Same pattern for the dialog's listener field: after the first attempt, a null
     * dialogOnKeyListenerField means the field could not be found.
     */
    public static boolean dialogListenerResolved;
    public static Field dialogOnKeyListenerField;

    /**
     * Example: value -1 with name "offset" throws with the message "offset (-1) must be >= 0";
     * zero and positive values return silently.
     */
    public static void checkNonNegative(long value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
        }
    }

    /**
     * A false condition means the value could not be represented without rounding, so an
     * ArithmeticException is thrown; true returns silently.
     */
    public static void checkRoundingNecessary(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /**
     * Wraps the source with CommonUtils.wrap into a ListResult and calls the callback directly on
     * the calling thread.
     */
    public static final void deliverSingletonResult(ResultCallback resultCallback, SingletonSource singletonSource) {
        resultCallback.onResult(new ListResult(CommonUtils.wrap(singletonSource)));
    }

    /**
     * Records per-view state in a view tag so that each KeyEvent object is handled once. An event
     * identical by reference to the last one seen returns false; a new event is stored weakly and
     * its key code is looked up in capturedKeys. Always returns false on API 28 and later.
     */
    public static boolean dispatchKeyEventTracked(View view, KeyEvent keyEvent) {
        // Reading the static state keeps these classes initialised.
        WeakHashMap viewMap = ViewKeyUtils.viewMap;
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        ArrayList viewsWithListeners = KeyTrackingTag.viewsWithListeners;
        // The tag is created lazily with all fields null, so the first event on a view starts with
        // no captured keys.
        KeyTrackingTag keyTrackingTag = (KeyTrackingTag) view.getTag(2131296673);
        Reference weakReference = null;
        if (keyTrackingTag == null) {
            keyTrackingTag = new KeyTrackingTag();
            keyTrackingTag.viewsContainingListeners = null;
            keyTrackingTag.capturedKeys = null;
            keyTrackingTag.lastDispatchedEvent = null;
            view.setTag(2131296673, keyTrackingTag);
        }
        Reference lastEvent = keyTrackingTag.lastDispatchedEvent;
        // Reference comparison with the weakly held previous event sends a repeat delivery of the
        // same KeyEvent object straight to the final false.
        if (lastEvent == null || lastEvent.get() != keyEvent) {
            keyTrackingTag.lastDispatchedEvent = new WeakReference<>(keyEvent);
            if (keyTrackingTag.capturedKeys == null) {
                keyTrackingTag.capturedKeys = new SparseArray<>();
            }
            SparseArray sparseArray = keyTrackingTag.capturedKeys;
            // Action 1 is KeyEvent.ACTION_UP: a release consumes the captured entry for its key
            // code, so later presses of that key start fresh.
            if (keyEvent.getAction() == 1) {
                int indexOfKey = sparseArray.indexOfKey(keyEvent.getKeyCode());
                if (indexOfKey >= 0) {
                    weakReference = (WeakReference) sparseArray.valueAt(indexOfKey);
                    sparseArray.removeAt(indexOfKey);
                }
            }
            // For other actions the entry stays in place and is only read.
            if (weakReference == null) {
                weakReference = (WeakReference) sparseArray.get(keyEvent.getKeyCode());
            }
            if (weakReference != null) {
                View target = (View) weakReference.get();
                if (target != null && target.isAttachedToWindow()) {
                    ArrayList arrayList = (ArrayList) target.getTag(2131296674);
                    if (arrayList != null) {
                        int size = arrayList.size() - 1;
                        if (size >= 0) {
                            arrayList.get(size).getClass();
                            throw new ClassCastException();
                        }
                    }
                }
                // True is returned even when the captured view has been collected or detached, so
                // the key stays consumed until its release removes the entry.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when there is no delegate. Below API 28, activities and dialogs get the
     * dispatch order rebuilt here; any other callback gets the given view's pre-hierarchy pass and
     * then the delegate's super dispatch.
     */
    public static boolean dispatchKeyEventCompat(CompatDelegate compatDelegate, View view, Window.Callback callback, KeyEvent keyEvent) {
        if (compatDelegate == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return compatDelegate.superDispatchKeyEvent(keyEvent);
        }
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            // Called first, before any handler can consume the key, so user-interaction tracking
            // sees every event.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            // Feature 8 is Window.FEATURE_ACTION_BAR and key code 82 is KEYCODE_MENU; only that
            // combination offers the key to the action bar.
            if (window.hasFeature(8)) {
                ActionBar actionBar = activity.getActionBar();
                if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                    if (!actionBarMethodResolved) {
                        try {
                            // Looked up on the runtime class of the action bar; a failure leaves
                            // the cached Method null.
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException ignored) {
                        }
                        actionBarMethodResolved = true;
                    }
                    boolean handled = false;
                    Method method = onMenuKeyEventMethod;
                    if (method != null) {
                        try {
                            // A null result or a failed invocation counts as not handled, so
                            // dispatch continues to the window.
                            Object invoke = method.invoke(actionBar, keyEvent);
                            if (invoke != null) {
                                handled = (Boolean) invoke;
                            }
                        } catch (IllegalAccessException ignored) {
                        } catch (InvocationTargetException ignored) {
                        }
                    }
                    if (handled) {
                        return true;
                    }
                }
            }
            // The window sees the event before the decor-view pass and the final
            // KeyEvent.dispatch, which passes the decor view's dispatcher state so long presses
            // can be tracked.
            if (window.superDispatchKeyEvent(keyEvent)) {
                return true;
            }
            View decorView = window.getDecorView();
            if (ViewKeyUtils.dispatchBeforeHierarchy(decorView, keyEvent)) {
                return true;
            }
            return keyEvent.dispatch(activity, decorView != null ? decorView.getKeyDispatcherState() : null, activity);
        }
        if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            // Dialog has no getter for its key listener, so the private mOnKeyListener field is
            // read by reflection; that listener gets the first chance to consume the key.
            if (!dialogListenerResolved) {
                try {
                    (dialogOnKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener")).setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                dialogListenerResolved = true;
            }
            DialogInterface.OnKeyListener onKeyListener = null;
            Field field = dialogOnKeyListenerField;
            if (field != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException ignored) {
                }
            }
            if (onKeyListener != null && onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
                return true;
            }
            Window window = dialog.getWindow();
            if (window.superDispatchKeyEvent(keyEvent)) {
                return true;
            }
            View decorView = window.getDecorView();
            if (ViewKeyUtils.dispatchBeforeHierarchy(decorView, keyEvent)) {
                return true;
            }
            return keyEvent.dispatch(dialog, decorView != null ? decorView.getKeyDispatcherState() : null, dialog);
        }
        // With neither an Activity nor a Dialog as callback, only the given view's pre-hierarchy
        // pass runs before the delegate.
        if (view != null && ViewKeyUtils.dispatchBeforeHierarchy(view, keyEvent)) {
            return true;
        }
        return compatDelegate.superDispatchKeyEvent(keyEvent);
    }

    /**
     * Builds a C-style escaped text form of the bytes. Quote, apostrophe and backslash get a
     * leading backslash, and the seven named control characters use their letter escapes. Any
     * other byte outside 32..126 becomes a backslash and three octal digits, and printable ASCII
     * is copied as is.
     */
    public static String escapeBytes(ByteString input) {
        StringBuilder sb = new StringBuilder(input.size());
        for (int i = 0; i < input.size(); i++) {
            byte c = input.c(i);
            if (c != 34) {
                if (c != 39) {
                    if (c != 92) {
                        switch (c) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                // Bytes are signed, so values 128 to 255 arrive negative and are
                                // caught by c < 32, while 127 is caught by c > 126.
                                if (c < 32 || c > 126) {
                                    // Non-printable bytes are written as three octal digits.
                                    sb.append('\\');
                                    // The unsigned shift works on the sign-extended int and is
                                    // then masked; for byte 0x80 (-128) the digits are 2, 0, 0,
                                    // giving \200, and byte 0 gives \000.
                                    sb.append((char) (((c >>> 6) & 3) + 48));
                                    sb.append((char) (((c >>> 3) & 7) + 48));
                                    sb.append((char) ((c & 7) + 48));
                                } else {
                                    sb.append((char) c);
                                }
                                break;
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    /**
     * API 34 adds a typed getParcelable overload. Earlier releases read the value untyped and
     * return null unless it is an instance of clazz, which also covers a missing key, because
     * isInstance(null) is false.
     */
    public static Object getParcelableCompat(Bundle bundle, String key, Class clazz) {
        if (Build.VERSION.SDK_INT >= 34) {
            return bundle.getParcelable(key, clazz);
        }
        Parcelable parcelable = bundle.getParcelable(key);
        if (clazz.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }

    /**
     * The returned list is immutable with exactly one element, which may be null.
     */
    public static List singletonListOf(Object value) {
        List singletonList = Collections.singletonList(value);
        return singletonList;
    }

    /**
     * Merges into keyMap the KeyMaps that map holds for each key. With no keyMap, a single key
     * returns the mapped instance itself, several keys build a new KeyMap, and null or empty keys
     * return null. With a keyMap, it is changed in place and returned; null or empty keys leave it
     * unchanged.
     */
    public static KeyMap appendResolved(KeyMap keyMap, String[] keys, Map map) {
        if (keyMap == null) {
            if (keys == null) {
                return null;
            }
            if (keys.length == 1) {
                return (KeyMap) map.get(keys[0]);
            }
            if (keys.length > 1) {
                KeyMap merged = new KeyMap();
                for (String key : keys) {
                    merged.merge((KeyMap) map.get(key));
                }
                return merged;
            }
            return keyMap;
        }
        if (keys != null && keys.length == 1) {
            keyMap.merge((KeyMap) map.get(keys[0]));
            return keyMap;
        }
        if (keys != null && keys.length > 1) {
            for (String key : keys) {
                keyMap.merge((KeyMap) map.get(key));
            }
            return keyMap;
        }
        return keyMap;
    }
}
