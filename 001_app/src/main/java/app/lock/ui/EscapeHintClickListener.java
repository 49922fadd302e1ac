/*
 * A two-step escape button. The first click marks the view selected, shows a confirmation text and
 * posts an InterceptTask with 2 after two seconds. A click while the view is selected stops the
 * lock and sends transaction 1 to the registered ILockDataHandler binder.
 */
package app.lock.ui;

import android.os.Parcel;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.brirara.InterceptTask;
import app.brirara.LockDataHandler;
import app.brirara.LockManager;

/**
 * 逃离事件的点击逻辑
 */
public final class EscapeHintClickListener implements View.OnClickListener {

    public final LockManager manager;
    public final TextView label;

    public EscapeHintClickListener(LockManager manager, TextView label) {
        this.manager = manager;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            // 提供逃离操作
            try {
                // Stopping is tried first, and a failure here does not prevent the notification
                // below.
                manager.stopLock();
            } catch (Throwable ignored) {}
            LockDataHandler handler = manager.dataHandler;
            if (handler != null) {
                // 通知数据处理端
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // readException below rethrows any exception the handler side reported; it
                        // is swallowed by the outer catch.
                        data.writeInterfaceToken("com.selnelio.write.room.ILockDataHandler");
                        handler.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        // Both parcels go back to the pool in finally, even when transact throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable ignored) {}
            }
        } else {
            // 第一次点击显示逃离操作
            v.setSelected(true);
            Spanned text = Html.fromHtml("逃离小黑屋<font color='#FF7951'><b>（<u>立即逃离</u>）</b></font>");
            label.setText(text);
            // 2 秒后交由 InterceptTask 处理
            v.postDelayed(new InterceptTask(v, label, 2), 2000L);
        }
    }

}
