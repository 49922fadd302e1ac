package app.brirara;

import android.content.Context;

/**
 * Told to leave the blocked app whenever the room blocks (the accessibility service).
 */
public interface BlockAction {

    /**
     * Called from interceptApp, on its caller's thread, once per block.
     */
    void lockScreen(Context c);
}
