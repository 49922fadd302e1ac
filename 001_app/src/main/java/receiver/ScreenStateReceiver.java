/*
 * Reacts to system broadcasts in one of two modes fixed by actionType at construction. Mode 0
 * handles the close-system-dialogs broadcast. While the LockManager is running and not already
 * intercepting, it marks interception, prunes the whitelist once and calls onBlockedApp. Any other
 * mode tracks screen off, screen on and user-present, moving lockManager.keyguardState between 2,
 * 1 and 3. It starts ScreenActivity when the screen goes off and finishes the one held in
 * contextRef when the screen comes back on.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selnelio.write.room.activity.ScreenActivity;

import app.overlay.LockManager;

import java.lang.ref.Reference;

 public final class ScreenStateReceiver extends BroadcastReceiver
 {
	 public final LockManager lockManager;
	 public final int actionType;
     public ScreenStateReceiver(LockManager lockManager, int actionType)
     {
    	 this.actionType = actionType;
    	 this.lockManager = lockManager;
     }

     @Override
     public void onReceive(Context context, Intent intent){
    	 // Only 0 selects the dialog branch; every other value, including negatives, falls into
    	 // the screen-state branch.
    	 switch(actionType)
    	 {
    	 case 0:
    	     try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    // The intercepting flag makes this run once per interception: a repeat
                    // broadcast while it is still true does nothing.
                    if (lockManager.running && !lockManager.intercepting) {
                    	lockManager.sendLog("home intercept:" + reason);
                    	lockManager.intercepting = true;
                    	// listsLoaded ensures brakeList entries are stripped from whiteList only
                    	// on the first interception after the lists are loaded.
                    	if(lockManager.listsLoaded) {
                    		lockManager.listsLoaded = false;
                    		lockManager.whiteList.removeAll(lockManager.brakeList);
	         			}
                    	lockManager.onBlockedApp(context);
                    }
                } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                	// time ticks are not handled
                }
             }
    	     catch(Throwable t) {}
    	     break;
    	 default:
		try {
			String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
				Context appContext = lockManager.application;
				lockManager.keyguardState = 2;
				lockManager.sendLog("onScreenOff");
				try {
                    Intent black = new Intent(appContext, ScreenActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    black.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(black);
                } catch (Throwable t) {
                    Log.e("nodawang", "onScreenOff", t);
                }
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                // Only state 2, set by screen off, becomes 1; a screen-on that arrives while the
                // state is 3 leaves it unchanged.
                if (lockManager.keyguardState == 2)
                	lockManager.keyguardState = 1;

                lockManager.sendLog("onScreenOn");
                try {
                	Reference btnActivityRef = lockManager.contextRef;
                    if (btnActivityRef != null) {
                        ScreenActivity btnActivity = (ScreenActivity) btnActivityRef.get();
                        if (btnActivity != null) {
                            btnActivity.finish();
                        }
                        // Cleared even when the referenced activity is already gone, so the next
                        // screen-on does not look at it again.
                        lockManager.contextRef = null;
                    }
                } catch (Throwable t) {
                    Log.e("nodawang", "onScreenOn", t);
                }
            } else if (TextUtils.equals(action, "android.intent.action.USER_PRESENT")) {
				lockManager.keyguardState = 3;
				lockManager.sendLog("onUserPresent");
            }
         } catch (Throwable t) {
         }
         break;
    	 }
     }
 }
