package app.bridge2;

import java.util.ArrayList;

import common.Reply;

import support.Errors;

/**
 * Adapts ResultCallback to a Reply. Success sends the results list with the Boolean inserted at
 * index 0; failure sends the Errors.wrapError output instead.
 */
public final class BoolCallback implements ResultCallback {
    public final Reply callback;
    public final int kind;
    /**
     * The list is shared with the caller and mutated, so each instance should complete only once,
     * or a second add shifts the first value.
     */
    public final ArrayList results;

    public BoolCallback(ArrayList arrayList, Reply reply, int i2) {
        this.kind = i2;
        this.results = arrayList;
        this.callback = reply;
    }

    @Override // app.bridge2.ResultCallback
    public final void onSuccess(Boolean bool) {
        // The kind does not change behaviour; all branches do the same thing.
        switch (this.kind) {
            case 0:
                ArrayList arrayList = this.results;
                arrayList.add(0, bool);
                this.callback.send(arrayList);
                return;
            case 1:
                ArrayList arrayList2 = this.results;
                arrayList2.add(0, bool);
                this.callback.send(arrayList2);
                return;
            default:
                ArrayList arrayList3 = this.results;
                arrayList3.add(0, bool);
                this.callback.send(arrayList3);
                return;
        }
    }

    @Override // app.bridge2.ResultCallback
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                ArrayList o = Errors.wrapError(th);
                this.callback.send(o);
                return;
            case 1:
                ArrayList o2 = Errors.wrapError(th);
                this.callback.send(o2);
                return;
            default:
                ArrayList o3 = Errors.wrapError(th);
                this.callback.send(o3);
                return;
        }
    }
}
