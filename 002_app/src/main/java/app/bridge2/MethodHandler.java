package app.bridge2;

import android.content.ComponentName;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.lock.binder.LockBinderImpl;
import app.lock.binder.LockService;

import com.selnelio.write.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import common.Reply;

import codec.MethodDispatcher;

import support.Errors;

/**
 * Runs one channel method, chosen by index, against the LockBinderImpl. Every reply is a list
 * holding the result at index 0, or the Errors.wrapError output if the call throws.
 */
public final class MethodHandler implements MethodDispatcher {
    public final int index;
    public final LockBinderImpl service;

    public MethodHandler(LockBinderImpl lockBinderImpl, int i2) {
        this.index = i2;
        this.service = lockBinderImpl;
    }

    @Override // codec.MethodDispatcher
    public final void invoke(Object obj, Reply reply) {
        switch (this.index) {
            case 0:
                LockBinderImpl lockBinderImpl = this.service;
                ArrayList<Object> arrayList = new ArrayList<>();
                try {
                    // Reads state directly; the try still turns any throw into an error reply.
                    arrayList.add(0, Boolean.valueOf(lockBinderImpl.state.enabled));
                } catch (Throwable th) {
                    arrayList = Errors.wrapError(th);
                }
                reply.send(arrayList);
                return;
            case 1:
                LockBinderImpl lockBinderImpl2 = this.service;
                ArrayList<Object> arrayList2 = new ArrayList<>();
                // Arguments arrive as an ArrayList in positional order. This cast sits outside the
                // try, so a wrong type throws instead of being sent back as an error.
                Boolean flag = (Boolean) ((ArrayList) obj).get(0);
                try {
                    // Unboxing a null flag throws inside the try and is replied as an error.
                    boolean booleanValue = flag;
                    arrayList2.add(0, Boolean.valueOf(lockBinderImpl2.state.setEnabled(booleanValue)));
                } catch (Throwable th2) {
                    arrayList2 = Errors.wrapError(th2);
                }
                reply.send(arrayList2);
                return;
            case 2:
                LockBinderImpl lockBinderImpl3 = this.service;
                ArrayList<Object> arrayList3 = new ArrayList<>();
                try {
                    arrayList3.add(0, lockBinderImpl3.state.getStatus());
                } catch (Throwable th3) {
                    arrayList3 = Errors.wrapError(th3);
                }
                reply.send(arrayList3);
                return;
            case 3:
                LockBinderImpl lockBinderImpl4 = this.service;
                ArrayList<Object> arrayList4 = new ArrayList<>();
                Long l10 = (Long) ((ArrayList) obj).get(0);
                try {
                    arrayList4.add(0, lockBinderImpl4.getPermissionTips2(l10));
                } catch (Throwable th4) {
                    arrayList4 = Errors.wrapError(th4);
                }
                reply.send(arrayList4);
                return;
            case 4:
                ArrayList<Object> arrayList5 = new ArrayList<>();
                Long l11 = (Long) ((ArrayList) obj).get(0);
                // The reply is sent later through this callback, not directly from this method.
                BoolCallback boolCallback = new BoolCallback(arrayList5, reply, 2);
                LockBinderImpl lockBinderImpl5 = this.service;
                // A null argument falls back to 127; larger longs are truncated by the int cast.
                int intValue = l11 != null ? (int) l11.longValue() : 127;
                LockService session = lockBinderImpl5.state;
                if (!session.connected) {
                    boolCallback.onError(new Throwable("未连接小黑屋"));
                } else {
                    // Only one launch may be pending. An earlier caller is answered false before
                    // its callback is replaced.
                    BoolCallback boolCallback2 = session.pendingCallback;
                    if (boolCallback2 != null) {
                        boolCallback2.onSuccess(Boolean.FALSE);
                        session.pendingCallback = null;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                        // Value and callback are stored only after startActivityForResult returns,
                        // so a failed start leaves nothing pending. Request code 222 tags this
                        // launch's result.
                        session.host.startActivityForResult(intent, 222);
                        session.permissionFlags = intValue;
                        session.pendingCallback = boolCallback;
                    } catch (Exception e) {
                        boolCallback.onError(new Throwable(e.getLocalizedMessage()));
                    }
                }
                return;
            case 5:
                LockBinderImpl lockBinderImpl6 = this.service;
                ArrayList<Object> arrayList6 = new ArrayList<>();
                try {
                    arrayList6.add(0, lockBinderImpl6.listInstalledApps());
                } catch (Throwable th5) {
                    arrayList6 = Errors.wrapError(th5);
                }
                reply.send(arrayList6);
                return;
            case 6:
                LockBinderImpl lockBinderImpl7 = this.service;
                ArrayList<Object> arrayList7 = new ArrayList<>();
                try {
                    arrayList7.add(0, lockBinderImpl7.getAppList());
                } catch (Throwable th6) {
                    arrayList7 = Errors.wrapError(th6);
                }
                reply.send(arrayList7);
                return;
            case 7:
                LockBinderImpl lockBinderImpl8 = this.service;
                ArrayList<Object> arrayList8 = new ArrayList<>();
                ArrayList arrayList9 = (ArrayList) obj;
                String str = (String) arrayList9.get(0);
                String str2 = (String) arrayList9.get(1);
                List<String> list4 = (List) arrayList9.get(2);
                List<String> list5 = (List) arrayList9.get(3);
                try {
                    lockBinderImpl8.unlockRoom(str, str2, list4, list5);
                    // Void methods reply with a single null so the result slot at index 0 still
                    // exists.
                    arrayList8.add(0, null);
                } catch (Throwable th7) {
                    arrayList8 = Errors.wrapError(th7);
                }
                reply.send(arrayList8);
                return;
            case 8:
                LockBinderImpl lockBinderImpl9 = this.service;
                ArrayList<Object> arrayList10 = new ArrayList<>();
                try {
                    LockService session2 = lockBinderImpl9.state;
                    // Connects only when enabled and not yet connected; otherwise it replies null
                    // without doing anything.
                    if (session2.enabled && !session2.connected) {
                        session2.connect(new LockBinderImpl(session2));
                    }
                    arrayList10.add(0, null);
                } catch (Throwable th8) {
                    arrayList10 = Errors.wrapError(th8);
                }
                reply.send(arrayList10);
                return;
            case 9:
                LockBinderImpl lockBinderImpl10 = this.service;
                ArrayList<Object> arrayList11 = new ArrayList<>();
                ArrayList arrayList12 = (ArrayList) obj;
                String str3 = (String) arrayList12.get(0);
                String str4 = (String) arrayList12.get(1);
                try {
                    lockBinderImpl10.addApp(str3, str4);
                    arrayList11.add(0, null);
                } catch (Throwable th9) {
                    arrayList11 = Errors.wrapError(th9);
                }
                reply.send(arrayList11);
                return;
            case 10:
                LockBinderImpl lockBinderImpl11 = this.service;
                ArrayList<Object> arrayList13 = new ArrayList<>();
                try {
                    lockBinderImpl11.leaveLock();
                    arrayList13.add(0, null);
                } catch (Throwable th10) {
                    arrayList13 = Errors.wrapError(th10);
                }
                reply.send(arrayList13);
                return;
            case 11:
                LockBinderImpl lockBinderImpl12 = this.service;
                ArrayList<Object> arrayList14 = new ArrayList<>();
                try {
                    arrayList14.add(0, Boolean.valueOf(lockBinderImpl12.state.connected));
                } catch (Throwable th11) {
                    arrayList14 = Errors.wrapError(th11);
                }
                reply.send(arrayList14);
                return;
            case 12:
                LockBinderImpl lockBinderImpl13 = this.service;
                ArrayList<Object> arrayList15 = new ArrayList<>();
                try {
                    arrayList15.add(0, lockBinderImpl13.state.getDetails());
                } catch (Throwable th12) {
                    arrayList15 = Errors.wrapError(th12);
                }
                reply.send(arrayList15);
                return;
            case 13:
                ArrayList<Object> arrayList16 = new ArrayList<>();
                BoolCallback boolCallback3 = new BoolCallback(arrayList16, reply, 0);
                LockService session3 = this.service.state;
                MainActivity mainActivity = session3.host;
                // As in case 4, a pending install callback is answered false before being
                // replaced.
                BoolCallback boolCallback4 = session3.installCallback;
                if (boolCallback4 != null) {
                    boolCallback4.onSuccess(Boolean.FALSE);
                    session3.installCallback = null;
                }
                try {
                    // The asset is copied to the cache directory so it can be shared through
                    // FileProvider as a content URI.
                    File file = new File(mainActivity.getCacheDir(), "r.apk");
                    InputStream open = mainActivity.getAssets().open("r");
                    LockService.writeFile(file, open);
                    try {
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        // 65 is 64 | 1; bit 1 grants the receiving activity read access to the
                        // content URI.
                        intent2.addFlags(65);
                        intent2.setDataAndType(FileProvider.getUriForFile(mainActivity, "com.example.app.fileProvider", file), "application/vnd.android.package-archive");
                        // Starts only if some activity resolves the intent; the callback then waits
                        // for result 100, else it is answered false at once.
                        if (mainActivity.getPackageManager().queryIntentActivities(intent2, 0).size() > 0) {
                            mainActivity.startActivityForResult(intent2, 100);
                            session3.installCallback = boolCallback3;
                        } else {
                            boolCallback3.onSuccess(Boolean.FALSE);
                        }
                    } catch (Exception e3) {
                        boolCallback3.onError(new Throwable(e3.getLocalizedMessage()));
                    }
                } catch (Exception e4) {
                    boolCallback3.onError(new Throwable(e4.getLocalizedMessage()));
                }
                return;
            // Any other index connects the session, and the callback replies with the result.
            default:
                ArrayList<Object> arrayList17 = new ArrayList<>();
                BoolCallback boolCallback5 = new BoolCallback(arrayList17, reply, 1);
                this.service.state.connect(boolCallback5);
                return;
        }
    }
}
