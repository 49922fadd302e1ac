/*
 * Runs one action on the service's handler, chosen by an integer type. Type 0 compares the
 * required permission bits with the granted status, then either opens the lock app's permission
 * screen for the lowest missing bit and shows a tip, or completes the pending callback once no bit
 * is missing. Types 24 and 25 forward one log line or a list of log lines from the lock app to
 * Dart over Flutter message channels. Every other type sends the unlock notice with no arguments.
 * Instances are immutable, so each posting carries its own type and payload.
 */
package app.lock.binder;

import app.bridge2.BoolCallback;
import app.bridge2.StandardCodec;
import app.bridge2.WrappedReply;
import channel.MessageChannel;
import reply.ReplyHolder;
import messaging.BinaryMessenger;
import plugin.PluginBinding;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

import activity.ActivityLauncher;

// type 0 检查权限
// type 24 / 25 把小黑屋的一行 / 多行日志发给 Flutter 端
// 其他 type 通知 Flutter 端解锁
public final class PermissionTipRunnable implements Runnable {

    /**
     * Selects the switch branch; any value other than 0, 24 and 25 falls through to the unlock
     * notice.
     */
    public final int type;
    public final LockService service;
    /**
     * A String for type 24 and a list of strings for type 25. It is null for the other types,
     * which never read it.
     */
    public final Object payload;

    /**
     * Used for types that carry no payload, such as 0 and the unlock notice.
     */
    public PermissionTipRunnable(LockService service,int type) {
        this(service, null, type);
    }

    public PermissionTipRunnable(LockService service, Object payload, int type) {
        this.type = type;
        this.service = service;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                int required;
                // A null requirement counts as zero, which skips every prompt and goes straight to
                // completing the pending callback.
                if (service.permissionFlags != null) {
                    required = service.permissionFlags;
                } else {
                    required = 0;
                }
                // Bits set here mark permissions already granted; a bit counts as missing only
                // when it is required and not granted.
                int granted = (int) service.getStatus().value.longValue();
                ActivityLauncher host = service.host;
                Intent intent;
                // The bit value serves as the extra, the request code and the meaning of the tip.
                // For example, when required is 6 and granted is 2, only bit 4, battery
                // optimisation, is prompted.
                if ((required & 1) == 1 && (granted & 1) == 0) {
                    intent = new Intent();
                    intent.setComponent(
                        new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                    intent.putExtra("openPermission", 1);
                    host.startActivityForResult(
                        intent, 1);
                    service.showTip("请给小黑屋授予“悬浮窗权限”\n如“出现在其他应用上”或“显示在其他应用的上层”");
                } else if ((required & 2) == 2
                    && (granted & 2) == 0) {
                    intent = new Intent();
                    intent.setComponent(
                        new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                    intent.putExtra("openPermission", 2);
                    host.startActivityForResult(
                        intent, 2);
                    service.showTip("请给小黑屋授予“使用情况访问权限”");
                } else if ((required & 4) == 4
                    && (granted & 4) == 0) {
                    intent = new Intent();
                    intent.setComponent(
                        new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                    intent.putExtra("openPermission", 4);
                    host.startActivityForResult(
                        intent, 4);
                    service.showTip("请关闭小黑屋的“电池优化”\n如选择“不限制”、“关闭”或“允许”");
                } else if ((required & 8) == 8
                    && (granted & 8) == 0) {
                    intent = new Intent();
                    intent.setComponent(
                        new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                    intent.putExtra("openPermission", 8);
                    host.startActivityForResult(
                        intent, 8);
                    service.showTip("请开启小黑屋的壁纸功能");
                } else if ((required & 16) == 16
                    && (granted & 16) == 0) {
                    intent = new Intent();
                    intent.setComponent(
                        new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                    intent.putExtra("openPermission", 16);
                    host.startActivityForResult(
                        intent, 16);
                    service.showTip("请给小黑屋授予“无障碍权限”\n入口在“已下载的应用”或“已安装的服务”");
                } else if ((required & 32) == 32
                    && (granted & 32) == 0) {
                    intent = new Intent();
                    intent.setComponent(
                        new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                    intent.putExtra("openPermission", 32);
                    host.startActivityForResult(
                        intent, 32);
                    service.showTip("请允许小黑屋在“后台弹出界面”");
                } else if ((required & 64) == 64
                    && (granted & 64) == 0) {
                    intent = new Intent();
                    intent.setComponent(
                        new ComponentName("com.selnelio.write.room", "com.selnelio.write.room.LaunchActivity"));
                    intent.putExtra("openPermission", 64);
                    host.startActivityForResult(
                        intent, 64);
                    service.showTip("请开启 晨光写作·小黑屋 的自启动功能");
                } else {
                    // Reached only when every required bit is granted. The callback receives TRUE
                    // once, and the field is cleared so a later run cannot complete it a second
                    // time.
                    BoolCallback callback = service.pendingCallback;
                    if (callback != null) {
                        callback.onSuccess(Boolean.TRUE);
                    }
                    service.pendingCallback = null;
                }
                break;
            // The payload here is the single message delivered by transaction code 2 of the data
            // handler.
            case 24:
                // The line goes as a one-element list.
                new MessageChannel(this.service.binding.messenger, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.log", StandardCodec.INSTANCE, null)
                    .send(new ArrayList<>(Collections.singletonList(payload)), new WrappedReply(0, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.log", new ReplyHolder()));
                break;
            // The payload here is the string list delivered by transaction code 3 of the data
            // handler.
            case 25:
                // The whole list goes as the one argument, so the Dart side gets a list in a list.
                new MessageChannel(this.service.binding.messenger, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.logs", StandardCodec.INSTANCE, null)
                    .send(new ArrayList<>(Collections.singletonList(payload)), new WrappedReply(2, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.logs", new ReplyHolder()));
                break;
            // The null message means the unlock call carries no arguments, and a fresh reply
            // holder is created for each send.
            default:
                PluginBinding binding = this.service.binding;
                ReplyHolder replyHolder = new ReplyHolder();
                StandardCodec codec = StandardCodec.INSTANCE;
                BinaryMessenger messenger = binding.messenger;
                new MessageChannel(messenger, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.unlock", codec, null)
                    .send(null, new WrappedReply(1, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.unlock", replyHolder));
                break;
        }
    }
}
