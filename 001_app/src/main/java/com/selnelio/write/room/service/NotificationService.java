/*
 * Foreground service that, when created, builds a fixed notification and posts it with
 * startForeground under id 110; onDestroy removes it. The notification is built by copying field
 * defaults from a blank Notification into a Notification.Builder, then applying settings gated by
 * version for N, O, P and Q. Tapping it opens MainActivity of com.selnelio.write. Binding yields
 * no binder, so the service runs only when started.
 */
package com.selnelio.write.room.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.selnelio.write.room.App;
import com.selnelio.write.room.R;

import app.compat.NotificationBuilderApi;
import notification.NotificationApi26Helper;
import notification.NotificationApi29Helper;

import app.helpers.AppSet;

import app.brirara.NotificationChannelHelper;
import app.brirara.LockManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 前台服务，显示常驻通知
 */
public class NotificationService extends Service {

    public LockManager dataManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        App app = (App) this.getApplication();
        dataManager = app.dataManager;

        // Channels exist only from O. Creating the channel before startForeground means it already
        // exists when the notification is posted.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannelHelper.createChannel();
            NotificationChannelHelper.applyLightColor(channel);
            NotificationChannelHelper.applyLockscreenVisibility(channel);
            NotificationChannelHelper.applyBypassDnd(channel);
            NotificationChannelHelper.applyShowBadge(channel);
            // Values are milliseconds that alternate between waiting and vibrating, starting with
            // a wait: a 100 ms pause, a 200 ms buzz, a 300 ms pause, and so on.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }

        List actions = new ArrayList();
        List personList = new ArrayList();
        List invisibleActionList = new ArrayList();
        // Only when, audioStreamType and icon are set on this blank Notification, and the chain
        // below copies its other fields. Because flags is 0, ongoing, only-alert-once and
        // auto-cancel come out false, and contentView, ticker, vibrate and deleteIntent are null.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        List persons = new ArrayList();

        notification.icon = R.mipmap.ic_launcher;

        CharSequence title = "已进入小黑屋";
        // Text over 5120 characters is cut to that length; both fixed strings here are far shorter
        // and pass unchanged.
        if (title.length() > 5120) {
            title = title.subSequence(0, 5120);
        }

        CharSequence text = "抓紧时间码字吧！";
        if (text.length() > 5120) {
            text = text.subSequence(0, 5120);
        }

        // when is set a second time here, and this later value is the one passed to setWhen.
        notification.when = System.currentTimeMillis();
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit component lives in package com.selnelio.write, so a tap opens that
        // MainActivity. NEW_TASK lets it start from outside an activity, and RESET_TASK_IF_NEEDED
        // brings its existing task forward.
        launchIntent.setComponent(new ComponentName("com.selnelio.write", "com.selnelio.write.MainActivity"));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 1 with FLAG_UPDATE_CURRENT makes a later call reuse the same PendingIntent
        // and refresh its extras. FLAG_IMMUTABLE is required for apps targeting S and above.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // This bundle is attached to the builder only below N, in the last startForeground branch.
        Bundle extras = new Bundle();

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationApi26Helper.createBuilder(this);
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(title).setContentText(text).setContentInfo(null).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);
        // The Icon cast selects the setLargeIcon(Icon) overload; a bare null would match both it
        // and setLargeIcon(Bitmap) and would not compile.
        builder.setLargeIcon((Icon) null);
        // Priority only matters below O; from O the channel's importance decides how prominently
        // the notification shows.
        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);

        // 列表恒为空，元素类型不可能出现
        Iterator actionIterator = actions.iterator();
        if (actionIterator.hasNext()) {
            actionIterator.next();
            throw new ClassCastException();
        }

        builder.setShowWhen(true);
        builder.setLocalOnly(false);
        builder.setGroup(null);
        builder.setSortKey(null);
        builder.setGroupSummary(false);
        builder.setCategory(null);
        builder.setColor(Notification.COLOR_DEFAULT);
        // With VISIBILITY_PRIVATE and no public version, a secure lock screen shows a redacted
        // form without the title and text.
        builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        builder.setPublicVersion(null);
        builder.setSound(notification.sound, notification.audioAttributes);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            List people = new ArrayList(personList.size());
            Iterator peopleIterator = personList.iterator();
            if (peopleIterator.hasNext()) {
                peopleIterator.next();
                throw new ClassCastException();
            }
            // actions, personList and persons are always empty here, so merged and persons stay
            // empty.
            AppSet merged = new AppSet(people.size() + persons.size());
            merged.addAll(people);
            merged.addAll(persons);
            persons = new ArrayList(merged);
        }

        // Above P, persons is still the empty list created earlier, so addPerson is reached on no
        // version.
        if (!persons.isEmpty()) {
            Iterator it = persons.iterator();

            while (it.hasNext()) {
                String person = (String) it.next();
                builder.addPerson(person);
            }
        }

        Bundle builderExtras;
        // invisibleActionList is never filled, so this branch is skipped and builderExtras stays
        // null.
        if (invisibleActionList.size() > 0) {
            builderExtras = new Bundle();

            Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }

            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle invisibleActions = new Bundle();

            if (invisibleActionList.size() > 0) {
                if (invisibleActionList.get(0) == null) {
                    throw null;
                }

                throw new ClassCastException();
            }
            carExtensions.putBundle("invisible_actions", invisibleActions);
            carExtensionsCopy.putBundle("invisible_actions", invisibleActions);

            builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            builderExtras = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setExtras(builderExtras);
            NotificationBuilderApi.setRemoteInputHistory(builder, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationApi26Helper.setBadgeIconType(builder);
            NotificationApi26Helper.setSettingsText(builder);
            NotificationApi26Helper.setShortcutId(builder);
            NotificationApi26Helper.setTimeoutAfter(builder);
            NotificationApi26Helper.setGroupAlertBehavior(builder);
            // The literal "room" is non-empty, so from O sound, defaults, lights and vibration are
            // always cleared on the builder, and the channel's own settings govern alerting.
            if (!TextUtils.isEmpty("room")) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Iterator peopleIterator = personList.iterator();
            if (peopleIterator.hasNext()) {
                peopleIterator.next();
                throw new ClassCastException();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationApi29Helper.setAllowSystemGeneratedContextualActions(builder);
            NotificationApi29Helper.setBubbleMetadata(builder);
        }

        // All three branches post the same notification under id 110, and startForeground requires
        // that id to be non-zero. Only below N is the extras bundle set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForeground(110, builder.build());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.startForeground(110, builder.build());
        } else {
            builder.setExtras(extras);
            this.startForeground(110, builder.build());
        }
    }

    @Override
    public final void onDestroy() {
        // Passing true also removes the notification that startForeground posted.
        this.stopForeground(true);
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means a bind request gets no binder; the service is meant to be started,
        // not bound.
        return null;
    }
}
