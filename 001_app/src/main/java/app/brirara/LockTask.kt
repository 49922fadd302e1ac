/*
 * Runs one lock-screen action against a shared LockManager, chosen by an integer code, so that
 * callers can post each step to a handler as a Runnable. The actions build and attach a
 * full-screen overlay, show or hide it, schedule a return to the writing app, trim the
 * allowed-package set once, or remove the overlay. Each branch reads and writes the owner's fields
 * directly through with(owner), so overlay, goBackTask and the package sets are state shared with
 * every other task.
 */
package app.brirara

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import app.lock.ui.EscapeHintClickListener
import app.lock.ui.LockFrameLayout
import app.lock.ui.WriteButtonListener
import com.selnelio.write.room.R

/**
 * Performs one lock-screen action on [owner], selected by [action].
 */
class LockTask(
    private val owner: LockManager,
    private val action: Int,
): Runnable {

    /**
     * Codes matched by run(); any value outside 0 to 6 falls through to the overlay-removal
     * branch.
     */
    companion object {
        private const val ACTION_OPEN_APP = 0
        private const val ACTION_CHECK_TIMEOUT = 1
        private const val ACTION_OPEN_WHITE_APP = 2
        private const val ACTION_ADD_VIEW = 3
        private const val ACTION_SHOW_TOAST = 4
        private const val ACTION_VISIBLE = 5
        private const val ACTION_GONE = 6
    }

    override fun run() {
        with(owner) {
            when (action) {
                ACTION_SHOW_TOAST -> {
                    Toast.makeText(app, "因缺少必要权限，无法启动小黑屋", Toast.LENGTH_LONG).show()
                }

                // Builds the overlay, attaches it to the window manager, and only then sets its
                // visibility from blocking, so the view exists even when it starts hidden.
                ACTION_ADD_VIEW -> {
                    with(app) {
                        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        overlay = LockFrameLayout(this, owner).also {
                            LayoutInflater.from(this).inflate(R.layout.float_locking, it, true)
                            it.setOnClickListener(WriteButtonListener(owner))
                            it.findViewById<TextView>(R.id.clickUnlock).apply {
                                setOnClickListener(EscapeHintClickListener(owner, this))
                                text = Html.fromHtml("<font color='#FF7951'><u>逃离小黑屋</u></font>")
                            }
                            // Throws if lockConfig is null, so this action must only run after a
                            // lock has been entered; the exception escapes run().
                            it.findViewById<TextView>(R.id.unlockCondition).apply {
                                text =
                                    "，${lockConfig?.condition ?: throw RuntimeException("未进入小黑屋")}"
                            }
                            // The width and height set first are overwritten below by the real
                            // display size.
                            val params = WindowManager.LayoutParams().apply {
                                height = WindowManager.LayoutParams.MATCH_PARENT
                                width = WindowManager.LayoutParams.MATCH_PARENT
                                flags =
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or // 增加后可以全屏
                                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or // 增加后可以全屏
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN or
                                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS

                                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE

                                // TYPE_APPLICATION_OVERLAY is required from Android O, and
                                // TYPE_PHONE is used on older releases.
                                type = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                } else {
                                    WindowManager.LayoutParams.TYPE_PHONE
                                })
                                x = 0
                                // Together with the extra pixel of height, this shifts the window
                                // up by one pixel. For example, a 1080x2340 real size gives a
                                // 1080x2341 window starting at y = -1, covering the full screen
                                // plus one row.
                                y = -1

                                @Suppress("DEPRECATION")
                                val display = wm.defaultDisplay
                                val size = Point()
                                display.getRealSize(size)
                                width = size.x
                                height = size.y + 1
                                format = PixelFormat.RGBA_8888

                                gravity = Gravity.START or Gravity.TOP
                            }
                            wm.addView(it, params)
                            // The overlay field is assigned the new view before this line runs, so
                            // the visibility and removal actions can reach it later.
                            it.visibility = if (blocking) View.VISIBLE else View.GONE
                        }
                    }
                }

                // Clears any pending return task. If the foreground package is null or not the
                // writing app, it schedules ACTION_OPEN_APP for 10 * 1000 ms = 10 seconds later
                // and warns the user.
                ACTION_OPEN_WHITE_APP -> {
                    goBackTask = null
                    if (currentPkg?.startsWith("com.selnelio.write") != true) {
                        mainHandler.postDelayed(LockTask(this, ACTION_OPEN_APP), 10 * 1000L)
                        with(app) {
                            Toast.makeText(this, "10秒后将自动返回小黑屋", Toast.LENGTH_LONG).show()
                            remoteLog("openWhiteApp:10秒后将自动返回小黑屋")
                        }
                    }
                }

                ACTION_OPEN_APP -> {
                    try {
                        openApp("com.selnelio.write", "百灵创作")
                    } catch (e: Throwable) {
                        // Failures are handed to InterceptTask on the main handler rather than
                        // thrown out of run().
                        mainHandler.post(InterceptTask(this, e, 0))
                    }
                }

                // The flag makes this trim run at most once per initialization. Blocked packages
                // and launcher packages are removed from the allowed set.
                ACTION_CHECK_TIMEOUT -> {
                    if (allowedInitialized) {
                        allowedInitialized = false
                        allowedPkgs.removeAll(blockedPkgs)
                        allowedPkgs.removeAll(launcherPkgs)
                    }
                }

                // The !! throws if no overlay has been added yet. That exception is caught and
                // only logged, so calling this branch before ACTION_ADD_VIEW leaves nothing shown.
                ACTION_VISIBLE -> {
                    try {
                        overlay!!.visibility = View.VISIBLE
                        overlay!!.bringToFront()
                        overlay!!.requestLayout()
                    } catch (e: Throwable) {
                        remoteLog("visible error:${e.localizedMessage}")
                    }
                }

                // Hides the overlay without detaching it, so ACTION_VISIBLE can show it again
                // without rebuilding it.
                ACTION_GONE -> {
                    try {
                        overlay!!.visibility = View.GONE
                    } catch (e: Throwable) {
                        remoteLog("gone error:${e.localizedMessage}")
                    }

                }

                else -> {
                    // Detaches the overlay from the window manager. The overlay field is not
                    // cleared here, so it still holds the removed view afterwards.
                    with(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager) {
                        removeView(overlay)
                    }
                }
            }
        }
    }

}
