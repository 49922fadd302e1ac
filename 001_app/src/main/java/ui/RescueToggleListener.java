/*
 * Click handler for the rescue icon that toggles an unlock panel inside the overlay frame. When
 * the icon is selected, a click removes the panel and deselects the icon. Otherwise it inflates
 * float_rescue into the frame, shows the current room number, wires the confirm button to an
 * UnlockConfirmListener and selects the icon. Any exception, including the one thrown when no lock
 * config is active, is shown as a short toast.
 */
package ui;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelio.write.room.R;

import overlay.LockConfig;
import app.overlay.LockManager;

public final class RescueToggleListener implements View.OnClickListener {

    public final ImageView rescueIcon;

    public final LockFrameLayout frame;

    public final Context context;

    public final LockManager lockManager;

    public RescueToggleListener(ImageView rescueIcon,
                                LockFrameLayout frame,
                                Application context,
                                LockManager lockManager) {
        this.rescueIcon = rescueIcon;
        this.frame = frame;
        this.context = context;
        this.lockManager = lockManager;
    }

    @Override
    public void onClick(View v) {
        ImageView rescueIcon = this.rescueIcon;
        LockFrameLayout frame = this.frame;
        Context context = this.context;
        LockManager lockManager = this.lockManager;
        try {
            // The icon's selected state is what records whether the panel is attached.
            if (rescueIcon.isSelected()) {
                frame.removeView(frame.findViewById(R.id.rescue));
                rescueIcon.setSelected(false);
            } else {
                // The config is checked before the panel is attached, so a null config adds no
                // panel and the next click tries again.
                LockConfig config = lockManager.currentConfig;
                if (config == null) {
                    throw new RuntimeException("未进入小黑屋");
                }
                // attachToRoot is true, so the panel is added to the frame directly and the
                // findViewById calls below find its views there.
                LayoutInflater.from(context).inflate(R.layout.float_rescue, frame, true);
                TextView roomNo = frame.findViewById(R.id.roomNo);
                roomNo.setText(new StringBuilder()
                                   .append("黑屋编号：")
                                   .append(config.roomNo)
                                   .toString());
                EditText unlock = frame.findViewById(R.id.unlock);
                frame.findViewById(R.id.confirm).setOnClickListener(new UnlockConfirmListener(unlock, lockManager));
                rescueIcon.setSelected(true);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
