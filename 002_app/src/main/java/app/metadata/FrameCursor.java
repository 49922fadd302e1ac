/*
 * Input buffer with an added mutable long offset.
 */
package app.metadata;

import decoder.InputBuffer;

public final class FrameCursor extends InputBuffer {
    public long offset;

    public FrameCursor(int mode) {
        super(mode);
    }
}
