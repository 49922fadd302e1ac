/*
 * Dispatches one channel call to one operation on a LockBinderImpl and its LockService state,
 * choosing the operation by the index fixed at construction. Synchronous cases build a one-element
 * list holding the result, or null for void calls, replace it with Errors.wrapError's list on any
 * Throwable, and send it through the Reply. Cases 4 and 13 and the default case instead hand a
 * BoolCallback to the session or park it in a session field, so the reply goes out later, when an
 * activity result or a connection outcome arrives. Cases 4 and 13 each use a single pending slot
 * on LockService, and a new request answers the older one with false before replacing it.
 */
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

public final class MethodHandler implements MethodDispatcher {
    /**
     * Chooses the operation invoke performs; 0 to 13 are explicit cases and any other value
     * connects through the session.
     */
    public final int index;
    public final LockBinderImpl service;

    public MethodHandler(LockBinderImpl service, int index) {
        this.index = index;
        this.service = service;
    }

    @Override // codec.MethodDispatcher
    public final void invoke(Object args, Reply reply) {
        // args is expected to be an ArrayList whose positions match the order in which the caller
        // sent the arguments.
        switch (this.index) {
            case 0: {
                // Cases 0, 11 and 12 read session state directly; a failure while reading it is
                // wrapped like any other error.
                ArrayList<Object> result = new ArrayList<>();
                try {
                    result.add(0, service.state.enabled);
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 1: {
                ArrayList<Object> result = new ArrayList<>();
                // The cast happens outside the try, so an argument of the wrong type throws
                // ClassCastException to invoke's caller instead of being sent back as an error
                // reply.
                Boolean flag = (Boolean) ((ArrayList) args).get(0);
                try {
                    result.add(0, service.state.setEnabled(flag));
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 2: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    result.add(0, service.state.getStatus());
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 3: {
                ArrayList<Object> result = new ArrayList<>();
                // Extracted before the try, as in case 1, so a bad argument type escapes rather
                // than being wrapped.
                Long bits = (Long) ((ArrayList) args).get(0);
                try {
                    result.add(0, service.getPermissionTips(bits));
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 4: {
                ArrayList<Object> result = new ArrayList<>();
                Long flags = (Long) ((ArrayList) args).get(0);
                // The reply is sent only when onSuccess or onError is later called on this
                // callback.
                BoolCallback boolCallback = new BoolCallback(result, reply, 2);
                // A null argument falls back to 127. A Long is narrowed to int by dropping its
                // high 32 bits, so 0x1_0000_0003 becomes 3.
                int permissionFlags = flags != null ? (int) flags.longValue() : 127;
                LockService session = service.state;
                // Without a connection the request fails at once with an error reply, and no
                // activity is started.
                if (!session.connected) {
                    boolCallback.onError(new Throwable("未连接小黑屋"));
                } else {
                    BoolCallback pending = session.pendingCallback;
                    // Only one permission request can wait at a time: the earlier caller receives
                    // false and the slot is cleared before the new launch.
                    if (pending != null) {
                        pending.onSuccess(Boolean.FALSE);
                        session.pendingCallback = null;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                        // Request code 222 identifies this launch in the host activity's results.
                        session.host.startActivityForResult(intent, 222);
                        // The flags and callback are stored only after startActivityForResult
                        // returns, so a failed launch leaves the slot empty and answers through
                        // the catch below.
                        session.permissionFlags = permissionFlags;
                        session.pendingCallback = boolCallback;
                    } catch (Exception e) {
                        // Only the localized message is kept; the original exception type and
                        // stack trace are dropped.
                        boolCallback.onError(new Throwable(e.getLocalizedMessage()));
                    }
                }
                return;
            }
            case 5: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    result.add(0, service.listInstalledApps());
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 6: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    result.add(0, service.getAppList());
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 7: {
                ArrayList<Object> result = new ArrayList<>();
                // Four positional arguments: a room number, an unlock string, and two string
                // lists, all passed straight to unlockRoom.
                ArrayList arguments = (ArrayList) args;
                String roomNo = (String) arguments.get(0);
                String unlock = (String) arguments.get(1);
                List<String> whites = (List) arguments.get(2);
                List<String> brakes = (List) arguments.get(3);
                try {
                    service.unlockRoom(roomNo, unlock, whites, brakes);
                    // Void operations reply with a one-element list holding null.
                    result.add(0, null);
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 8: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    LockService session = service.state;
                    // Connects only when enabled and not yet connected; otherwise the call does
                    // nothing and still replies with null.
                    if (session.enabled && !session.connected) {
                        // The new binder wraps the same session object it connects.
                        session.connect(new LockBinderImpl(session));
                    }
                    result.add(0, null);
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 9: {
                ArrayList<Object> result = new ArrayList<>();
                ArrayList arguments = (ArrayList) args;
                String packageName = (String) arguments.get(0);
                String appName = (String) arguments.get(1);
                try {
                    service.addApp(packageName, appName);
                    result.add(0, null);
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 10: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    service.leaveLock();
                    result.add(0, null);
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 11: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    result.add(0, service.state.connected);
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 12: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    result.add(0, service.state.getDetails());
                } catch (Throwable e) {
                    result = Errors.wrapError(e);
                }
                reply.send(result);
                return;
            }
            case 13: {
                ArrayList<Object> result = new ArrayList<>();
                // The reply waits until something answers installCallback after the request-100
                // activity finishes, or is sent at once if a step below fails or nothing can
                // handle the intent.
                BoolCallback boolCallback = new BoolCallback(result, reply, 0);
                LockService session = this.service.state;
                MainActivity mainActivity = session.host;
                // Follows the same single-slot rule as case 4, using installCallback.
                BoolCallback pending = session.installCallback;
                if (pending != null) {
                    pending.onSuccess(Boolean.FALSE);
                    session.installCallback = null;
                }
                try {
                    // The asset "r" is copied to the cache file r.apk, which FileProvider then
                    // exposes as a content URI under the given authority.
                    File file = new File(mainActivity.getCacheDir(), "r.apk");
                    InputStream asset = mainActivity.getAssets().open("r");
                    LockService.writeFile(file, asset);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The read grant lets the activity that receives the content URI open the
                        // file.
                        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The package-archive MIME type asks the system for an activity that
                        // installs packages.
                        intent.setDataAndType(FileProvider.getUriForFile(mainActivity, "com.example.app.fileProvider", file), "application/vnd.android.package-archive");
                        // Starts only if some activity resolves the intent; the callback then waits
                        // for result 100, else it is answered false at once.
                        if (mainActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            mainActivity.startActivityForResult(intent, 100);
                            // Stored after the launch, as in case 4, so an exception from
                            // startActivityForResult reaches the inner catch with the slot still
                            // empty.
                            session.installCallback = boolCallback;
                        } else {
                            boolCallback.onSuccess(Boolean.FALSE);
                        }
                    } catch (Exception e) {
                        boolCallback.onError(new Throwable(e.getLocalizedMessage()));
                    }
                } catch (Exception e) {
                    boolCallback.onError(new Throwable(e.getLocalizedMessage()));
                }
                return;
            }
            default: {
                ArrayList<Object> result = new ArrayList<>();
                // The reply is sent only through this callback, so connect must eventually call
                // onSuccess or onError on it.
                BoolCallback boolCallback = new BoolCallback(result, reply, 1);
                this.service.state.connect(boolCallback);
                return;
            }
        }
    }
}
