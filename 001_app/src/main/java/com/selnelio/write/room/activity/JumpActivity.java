/*
 * Starts the launcher activity of the app named by the "packageName" extra, sets RESULT_OK and
 * finishes without showing UI. A missing extra, or a package with no launch intent, throws. Any
 * failure is sent to LockManager.remoteLog, or shown as a toast when dataManager is null.
 */
package com.selnelio.write.room.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.selnelio.write.room.App;

import app.brirara.LockManager;

public class JumpActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = this.getIntent();
            String packageName = intent.getStringExtra("packageName");
            if (packageName == null) {
                throw new IllegalArgumentException("缺少参数:packageName");
            }
            PackageManager pm = getPackageManager();
            Intent runIntent = pm.getLaunchIntentForPackage(packageName);
            if (runIntent == null) {
                throw new IllegalArgumentException("无法找到launcher:" + packageName);
            }
            this.startActivity(runIntent);
            setResult(Activity.RESULT_OK);
        } catch (Throwable t) {
            try {
                LockManager dataManager = ((App) this.getApplication()).dataManager;
                if (dataManager != null) {
                    dataManager.remoteLog("Jump:" + t.getMessage());
                } else {
                    Toast.makeText(this, "Jump:" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            } finally {
                // finally makes sure the activity finishes even if logging or the toast throws;
                // the return then skips the second finish below.
                finish();
            }
            return;
        }
        finish();
    }
}
