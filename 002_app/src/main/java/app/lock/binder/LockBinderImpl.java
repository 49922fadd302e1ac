/*
 * Implements the host-side calls that drive a separate lock app over a Binder, using the
 * connection state kept in the shared LockService: whether it is connected, whether a room is
 * unlocked, and the LockController proxy. unlockRoom sends the room details and sets unlocked.
 * getAppList and addApp require that flag and leaveLock clears it, so they must follow a
 * successful unlockRoom. Remote calls go either through typed proxy methods or through parcels
 * built inline with the same interface token and a transaction code. Both app list methods save
 * each icon as a PNG under the cache and return only package names and labels.
 */
package app.lock.binder;

import app.bridge2.AppSummary;
import app.bridge2.ResultCallback;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LockBinderImpl implements ResultCallback {

    /**
     * Shared with the rest of the service code; each method reads its connected, unlocked and
     * lockController fields at call time instead of keeping copies.
     */
    public final LockService state;

    public LockBinderImpl(LockService state) {
        this.state = state;
    }

    /**
     * Needs a connection; a call made while a room is already unlocked returns without sending
     * anything.
     */
    public void unlockRoom(String roomNo, String unlock, List whites, List brakes) {
        try {
            Intrinsics.checkNotNullParameter(roomNo, "roomNo");
            Intrinsics.checkNotNullParameter(unlock, "unlock");
            Intrinsics.checkNotNullParameter(whites, "whites");
            Intrinsics.checkNotNullParameter(brakes, "brakes");
            if (!this.state.connected) {
                throw new Throwable("未连接小黑屋");
            } else if (this.state.unlocked) {
            } else {
                try {
                    // The Throwables thrown inside this block are not Exceptions, so they pass the
                    // inner catch unchanged; only Exceptions, such as a RemoteException from the
                    // transaction, are rewrapped as a Throwable holding just their message.
                    if (this.state.checkPermission(false)) {
                        LockService service = this.state;
                        LockController controller = service.lockController;
                        if (controller != null) {
                            UnlockRequest request = new UnlockRequest();
                            request.roomNo = roomNo;
                            request.unlock = unlock;
                            request.whites = whites;
                            request.brakes = brakes;
                            ((LockControllerProxy) controller).sendUnlockInfo(request);
                            // Set only after the transaction returned without error, so a failed
                            // send leaves the room locked and a retry sends the request again.
                            service.unlocked = true;
                            return;
                        }
                        // Reached when lockController is null; the Kotlin helper throws, so the
                        // following throw null never runs.
                        Intrinsics.throwUninitializedPropertyAccessException("lockController");
                        throw null;
                    }
                    throw new Throwable("未开通小黑屋权限");
                } catch (Exception e) {
                    throw new Throwable(e.getLocalizedMessage());
                }
            }
        } catch (Throwable t) {
            // Rethrows the checked Throwable unchanged, so the method needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Unlike getAppList, this enumerates apps on this device itself and needs only the connection,
     * not an unlocked room. Apps are collected in one pass and their icons are written in a
     * second, so an icon that fails in the first pass aborts the call before any file is written.
     */
    public ArrayList listInstalledApps() throws Throwable {
        if (!this.state.connected) {
            throw new Throwable("未连接小黑屋");
        }
        Context context = this.state.host;
        File iconDir = new File(context.getCacheDir(), "appIcon");
        // If the directory is missing and cannot be created, control skips to the permission
        // Throwable at the end of the method.
        if (iconDir.exists() || iconDir.mkdirs()) {
            ArrayList summaries = new ArrayList();
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> installedPackages =
                packageManager.getInstalledPackages(PackageManager.MATCH_ALL);
            ArrayList apps = new ArrayList();
            for (PackageInfo packageInfo : installedPackages) {
                // System apps are skipped, along with this product's own packages.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !packageInfo.packageName.startsWith("com.selnelio.write")) {
                    String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                    Bitmap icon;
                    // From API 26 every drawable, adaptive icons included, is drawn onto a fresh
                    // ARGB_8888 bitmap of its intrinsic size; older versions accept only a
                    // BitmapDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        icon =
                            Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(icon);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    } else if (drawable instanceof BitmapDrawable) {
                        icon = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("无法获取应用图标");
                        sb.append(drawable.getClass());
                        // The exception names the drawable class and ends the whole listing, not
                        // just this one app.
                        throw new IllegalAccessException(sb.toString());
                    }
                    String packageName = packageInfo.packageName;
                    AppEntry entry = new AppEntry();
                    entry.packageName = packageName;
                    entry.appName = label;
                    entry.icon = icon;
                    apps.add(entry);
                }
            }
            Iterator it = apps.iterator();
            while (it.hasNext()) {
                AppEntry entry = (AppEntry) it.next();
                File iconFile =
                    new File(iconDir, entry.packageName + ".png");
                try (FileOutputStream fileOutputStream = new FileOutputStream(iconFile)) {
                    // PNG is lossless, so the quality argument 80 has no effect on the output.
                    entry.icon.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
                    fileOutputStream.flush();
                }
                // The summary carries only the name and label, and the bitmap stays behind in the
                // file. The null checks throw before the summary is added.
                AppSummary summary = new AppSummary();
                String packageName = entry.packageName;
                if (packageName != null) {
                    summary.packageName = packageName;
                    String appName = entry.appName;
                    if (appName != null) {
                        summary.appName = appName;
                        summaries.add(summary);
                    } else {
                        throw new IllegalStateException("Nonnull field \"appName\" is null.");
                    }
                } else {
                    throw new IllegalStateException("Nonnull field \"packageName\" is null.");
                }
            }
            return summaries;
        }
        throw new Throwable("没有读写权限");
    }

    /**
     * 权限tips
     */
    public String getPermissionTips(Long permissions) {
        // Asks the lock app, through transaction 3, for the tip text that matches a set of
        // permission bits. When not connected it returns an empty string instead of failing.
        try {
            // Only the low 32 bits of the Long are sent. A null argument throws here, and the
            // outer catch rethrows that exception.
            int bits = (int) permissions.longValue();
            LockService service = this.state;
            try {
                if (!service.connected) {
                    return "";
                }
                LockController controller = service.lockController;
                if (controller == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lockController");
                    throw null;
                }
                LockControllerProxy proxy = (LockControllerProxy) controller;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String tips;
                try {
                    // The request is the token followed by the int; the reply is an exception
                    // header followed by one string.
                    data.writeInterfaceToken("com.selnelio.write.room.ILockController");
                    data.writeInt(bits);
                    proxy.binder.transact(3, data, reply, 0);
                    reply.readException();
                    tips = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // A null tip string throws here, and that exception is rewrapped as a Throwable
                // holding its message.
                Intrinsics.checkNotNullExpressionValue(tips, "getPermissionTips(...)");
                return tips;
            } catch (Exception e) {
                throw new Throwable(e.getLocalizedMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 获取app列表
     */
    public ArrayList getAppList() {
        // Unlike listInstalledApps, this asks the lock app for its list through transaction 7 and
        // requires an unlocked room. The unlocked check comes first, so a call that meets neither
        // condition reports having left the room.
        try {
            if (!this.state.unlocked) {
                throw new Throwable("已离开小黑屋");
            } else if (!this.state.connected) {
                throw new Throwable("未连接小黑屋");
            } else {
                ArrayList summaries = new ArrayList();
                LockController controller = this.state.lockController;
                if (controller != null) {
                    LockControllerProxy proxy = (LockControllerProxy) controller;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    List appList;
                    try {
                        data.writeInterfaceToken("com.selnelio.write.room.ILockController");
                        proxy.binder.transact(7, data, reply, 0);
                        reply.readException();
                        // Entries are unmarshalled through AppEntry.CREATOR, so their layout must
                        // match what the remote side writes for each entry.
                        appList = reply.createTypedArrayList(AppEntry.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    // There is no inner catch here, so exceptions from the transaction or the file
                    // writes leave with their original type instead of being rewrapped with their
                    // message.
                    File iconDir = new File(this.state.host.getCacheDir(), "appIcon");
                    if (iconDir.exists() || iconDir.mkdirs()) {
                        for (AppEntry entry : (List<AppEntry>) appList) {
                            File iconFile =
                                new File(iconDir, entry.packageName + ".png");
                            // Uses the same per-package PNG layout as listInstalledApps, so both
                            // methods fill the same directory.
                            try (FileOutputStream fileOutputStream = new FileOutputStream(iconFile)) {
                                entry.icon.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
                                fileOutputStream.flush();
                            }
                            AppSummary summary = new AppSummary();
                            String packageName = entry.packageName;
                            if (packageName != null) {
                                summary.packageName = packageName;
                                String appName = entry.appName;
                                if (appName != null) {
                                    summary.appName = appName;
                                    summaries.add(summary);
                                } else {
                                    throw new IllegalStateException("Nonnull field \"appName\" is null.");
                                }
                            } else {
                                throw new IllegalStateException("Nonnull field \"packageName\" is null.");
                            }
                        }
                        return summaries;
                    }
                    throw new Throwable("没有读写权限");
                }
                Intrinsics.throwUninitializedPropertyAccessException("lockController");
                throw null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 离开小黑屋
    public void leaveLock() {
        // Sends transaction 10 only while connected. The finally clears unlocked in every case,
        // including when disconnected or when the reset fails, so later getAppList and addApp
        // calls are refused until the next unlockRoom.
        try {
            LockService service = this.state;
            try {
                if (service.connected) {
                    LockController controller = service.lockController;
                    if (controller != null) {
                        ((LockControllerProxy) controller).resetLock();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("lockController");
                        throw null;
                    }
                }
            } catch (Exception e) {
                throw new Throwable(e.getLocalizedMessage());
            } finally {
                service.unlocked = false;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Ignores the Boolean it receives. When checkPermission(false) passes, it sends transaction 8
     * with no request, which the proxy encodes as a single 0 marker after the token.
     */
    @Override
    public void onSuccess(Boolean value) {
        LockService service = this.state;
        if (!service.checkPermission(false)) {
            return;
        }

        LockController controller = service.lockController;
        if (controller != null) {
            ((LockControllerProxy) controller).sendUnlockInfo(null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("lockController");
            throw null;
        }
    }

    /**
     * Errors reported to this callback are dropped.
     */
    @Override
    public void onError(Throwable error) {
    }

    /**
     * Registers one app with the lock app through transaction 9, writing the package name and then
     * the app name after the token. It needs an unlocked room and a connection, checked in that
     * order.
     */
    public void addApp(String packageName, String appName) {
        try {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(appName, "appName");
            if (!this.state.unlocked) {
                throw new Throwable("已离开小黑屋");
            } else if (!this.state.connected) {
                throw new Throwable("未连接小黑屋");
            } else {
                try {
                    LockController controller = this.state.lockController;
                    if (controller != null) {
                        LockControllerProxy proxy = (LockControllerProxy) controller;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.selnelio.write.room.ILockController");
                            data.writeString(packageName);
                            data.writeString(appName);
                            proxy.binder.transact(9, data, reply, 0);
                            reply.readException();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("lockController");
                        throw null;
                    }
                } catch (Exception e) {
                    throw new Throwable(e.getLocalizedMessage());
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
