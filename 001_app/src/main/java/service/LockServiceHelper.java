/*
 * Holds the LockService it was built for, on top of LockServiceBase.
 */
package service;

import com.selnelio.write.room.service.LockService;

import app.overlay.LockServiceBase;

public final class LockServiceHelper extends LockServiceBase {
    public final LockService service;

    public LockServiceHelper(LockService service) {
        this.service = service;
    }
}
