/*
 * Abstract activity base that is also a click listener; INITIAL_STATE is 0.
 */
package ui;

import android.app.Activity;
import android.view.View;

public abstract class BaseLockActivity extends Activity implements View.OnClickListener {
    public static final int INITIAL_STATE = 0;
}
