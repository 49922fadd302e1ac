/*
 * Adapts a ResultCallback to a Reply. A success puts the Boolean at index 0 of the results list
 * and sends that list; an error sends the list Errors.wrapError builds instead. MethodHandler
 * creates one per asynchronous call with kind 0, 1 or 2, and every kind behaves the same.
 */
package app.bridge2;

import java.util.ArrayList;

import common.Reply;

import support.Errors;

public final class BoolCallback implements ResultCallback {
    public final Reply callback;
    /**
     * Only selects a switch branch; all three branches of both methods do identical work.
     */
    public final int kind;
    public final ArrayList results;

    public BoolCallback(ArrayList results, Reply callback, int kind) {
        this.kind = kind;
        this.results = results;
        this.callback = callback;
    }

    @Override // app.bridge2.ResultCallback
    public final void onSuccess(Boolean value) {
        switch (this.kind) {
            case 0:
                // The list MethodHandler passes in is empty when created, so inserting at 0 makes
                // the value the reply's single element.
                this.results.add(0, value);
                this.callback.send(this.results);
                return;
            case 1:
                this.results.add(0, value);
                this.callback.send(this.results);
                return;
            default:
                this.results.add(0, value);
                this.callback.send(this.results);
                return;
        }
    }

    @Override // app.bridge2.ResultCallback
    public final void onError(Throwable error) {
        switch (this.kind) {
            case 0:
                this.callback.send(Errors.wrapError(error));
                return;
            case 1:
                this.callback.send(Errors.wrapError(error));
                return;
            default:
                this.callback.send(Errors.wrapError(error));
                return;
        }
    }
}
