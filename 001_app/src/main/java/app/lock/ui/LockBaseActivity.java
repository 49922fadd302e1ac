/*
 * An abstract Activity base that only supplies a DEFAULT_STATE constant of 0 for subclasses.
 */
package app.lock.ui;

import android.app.Activity;

public abstract class LockBaseActivity extends Activity {

    public static final int DEFAULT_STATE = 0;
}
