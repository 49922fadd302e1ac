/*
 * Runs one numbered action against a lock controller on whatever thread posts it, most often its
 * main Handler. The actions build the full-screen lock overlay, show, hide or remove it, trim the
 * white list, and send the user back to the writing app. The overlay-building action stores the
 * view in overlayView, and the show, hide and remove actions read it from there, so that action
 * has to run first. The back-to-app action schedules a later OverlayTask for the reopen, so one
 * task can queue another.
 */
package app.overlay

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import com.selnelio.write.room.R
import java.util.TimerTask
import task.LockTaskHolder
import ui.BaseLockActivity
import ui.LockFrameLayout
import ui.RescueToggleListener
import ui.WriteAppLauncher

/**
 * The action code picks the branch, and target is cast to the type that branch needs, so a target
 * of the wrong type throws ClassCastException as soon as run starts.
 */
class OverlayTask(val action: Int, val target: Any) : Runnable {
    override fun run() {
        when( action ) {
            // Detaches the overlay from the window manager with no catch, so a failing removeView,
            // for example for a view that is not attached, propagates to the caller.
            0 -> {
                val m1 = target as FloatLockController
                val m2 = m1.overlayView
                val m3 = BaseLockActivity.INITIAL_STATE
                val m4: Context = m1.application
                val systemService: String = "window"
                val m5 = m4.getSystemService(systemService)
                val m6 = m5 as WindowManager
                m6.removeView(m2)
            }
            1 -> {
                val m1 = target as FloatLockController
                // Long toast telling the user the lock cannot start because a required permission
                // is missing.
                val m2 = "因缺少必要权限，无法启动小黑屋"
                val m3: Context = m1.application
                val m4 = 1
                val m5 = Toast.makeText(m3, m2, m4)
                m5.show()
            }
            2 -> {
                val m1 = target as FloatLockController
                // Makes the overlay visible, raises it and asks for a new layout, and any failure
                // is reported through sendLog instead of being thrown.
                val m2 = try {
                    val m3 = m1.overlayView
                    val m4 = 0
                    m3.setVisibility(m4)
                    val m5 = m1.overlayView
                    m5.bringToFront()
                    m1.overlayView.requestLayout()
                }
                catch( e1: Throwable ) {
                    val m5 = m1
                    val m6 = "visible error:"
                    val m7 = e1.localizedMessage
                    val m8 = m6 + m7
                    m5.sendLog( m8 )
                }
            }
            3 -> {
                val m1 = target as FloatLockController
                // Hides the overlay with GONE, so it stops taking space and touches, while it
                // stays attached and can be shown again with action 2.
                val m2 = try {
                    val m3 = m1.overlayView
                    val m4 = 8
                    m3.setVisibility(m4)
                }
                catch( e1: Throwable ) {
                    val m5 = m1
                    val m6 = "gone error:"
                    val m7 = e1.localizedMessage
                    val m8 = m6 + m7
                    m5.sendLog( m8 )
                }
            }
            4 -> {
                val m1 = target as FloatLockController
                val m2 = m1.listsLoaded
                // The listsLoaded flag makes this trim happen once per load: the brakeList entries
                // leave whiteList, and the flag stays false until other code sets it again.
                if( m2 ) {
                    val m3 = m1
                    val m4 = false
                    m3.listsLoaded = m4
                    val m5: Iterable<String> = m1.brakeList
                    m1.whiteList.removeAll( m5 )
                }
            }
            5 -> {
                val m1 = target as FloatLockController
                val m2 = m1
                val m3: TimerTask? = null
                // Clearing goBackTask first drops the reference to any pending back-timer before
                // deciding whether a new return is needed.
                m2.goBackTask = m3
                val m4 = m1.currentPackage
                val m5 = "com.selnelio.write"
                // A null current package counts as outside the writing app, so the return is still
                // scheduled.
                val m6 = if( m4 != null ) {
                    val m7 = m4.startsWith( m5 )
                    m7
                } else {
                    val m7 = false
                    m7
                }
                // Outside the writing app: schedule the return to the lock screen
                if( m6 ) {
                } else {
                    val m7: Handler = m1.mainHandler
                    val m8 = OverlayTask( 7, m1 )
                    val m9 = 10000L
                    // After 10000 ms the main handler runs action 7, which reopens the writing
                    // app.
                    m7.postDelayed( m8, m9 )
                    val m10: Context = m1.application
                    val m11 = "10秒后将自动返回小黑屋"
                    val m12 = 1
                    val m13 = Toast.makeText( m10, m11, m12 )
                    m13.show()
                    val m14 = m1
                    val m15 = "openWhiteApp:10秒后将自动返回小黑屋"
                    m14.sendLog( m15 )
                }
            }
            6 -> {
                val m1 = target as FloatLockController
                val m2 = m1.application
                val m3 = BaseLockActivity.INITIAL_STATE
                val m4 = m1.intercepting
                val m5 = "window"
                val m6 = m2.getSystemService( m5 )
                val m7 = m6 as WindowManager
                // The root is a LockFrameLayout built with the controller, and the layout is
                // inflated straight into it with attachToRoot set to true.
                val m8 = LockFrameLayout( m2, m1 )
                val m9 = LayoutInflater.from( m2 )
                val m10 = R.layout.float_locking
                val m11 = m8
                val m12 = true
                m9.inflate( m10, m11, m12 )
                val m13 = R.id.clickBack
                val m14 = m8.findViewById<ImageView>( m13 )
                val m15 = WriteAppLauncher( m1 )
                m14.setOnClickListener( m15 )
                val m16 = R.id.clickRescue
                val m17 = m8.findViewById<ImageView>( m16 )
                // The rescue listener gets the button, the root, the context and the controller,
                // so it can change the overlay itself.
                val m18 = RescueToggleListener( m17, m8, m2, m1 )
                m17.setOnClickListener( m18 )
                val m19 = -1
                val m20 = -1
                val m21 = 0
                val m22 = 0
                val m23 = -2
                // The size and type given here are replaced below, once the real display size and
                // the platform type are known.
                val m24 = WindowManager.LayoutParams( m19, m20, m21, m22, m23 )
                m24.flags = 73926528
                m24.systemUiVisibility = 1
                val m26 = Build.VERSION.SDK_INT
                val m27 = 26
                // Overlay window type depends on the Android version
                if( m26 >= m27 ) {
                    val m28 = 2038
                    m24.type = m28
                } else {
                    val m30 = 2002
                    m24.type = m30
                }
                val m31 = 0
                m24.x = m31
                val m32 = -1
                m24.y = m32
                val m33 = m7.getDefaultDisplay()
                val m34: Point = Point()
                // Uses the real display size, including system bars, and adds one pixel to the
                // height: a 1080x2400 screen gives a 1080x2401 window.
                m33.getRealSize( m34 )
                val m35 = m34.x
                m24.width = m35
                val m37 = m34.y
                val m38 = m37 + 1
                m24.height = m38
                val m39 = 1
                m24.format = m39
                val m40 = 8388659
                m24.gravity = m40
                val m41 = m8
                val m42 = m24
                m7.addView( m41, m42 )
                // The overlay is added even when intercepting is false, but it starts hidden (8)
                // and only becomes visible (0) while intercepting.
                val m44 = if( m4 ) {
                    val m45 = 0
                    m45
                } else {
                    val m45 = 8
                    m45
                }
                m8.setVisibility( m44 )
                val m46 = m1
                val m47 = m8
                // Stored after addView, so actions 0, 2 and 3 act on the attached root.
                m46.overlayView = m47
            }
            7 -> {
                val m1 = target as FloatLockController
                val m2 = try {
                    val m3 = m1
                    val m4 = "com.selnelio.write"
                    val m5 = "百灵创作"
                    // Failures while opening the app are not thrown; they are posted to the main
                    // handler as an ErrorToastTask with code 1.
                    m3.openApp( m4, m5 )
                }
                catch( e1: Throwable ) {
                    val m5 = m1.mainHandler
                    val m6 = 1
                    val m7 = ErrorToastTask( m1, e1, m6 )
                    m5.post( m7 )
                }
            }
            else -> {
                // Every other action code, negative ones included, reaches this branch and needs a
                // LockTaskHolder target, not a controller.
                val m1 = target as LockTaskHolder
                try {
                    val m2 = m1.lockManager
                    // The foreground check swallows every Throwable, so a failed check ends
                    // quietly and nothing is logged or shown.
                    m2.checkForegroundApp()
                }
                catch( _: Throwable ) {
                }
            }
        }
    }
}
