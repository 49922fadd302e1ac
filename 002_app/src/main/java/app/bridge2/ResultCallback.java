/*
 * Outcome of an asynchronous Boolean operation, delivered either as a value or as an error.
 */
package app.bridge2;

public interface ResultCallback {
    void onError(Throwable error);

    void onSuccess(Boolean value);
}
