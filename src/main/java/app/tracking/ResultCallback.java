package app.tracking;

/**
 * Answer of AdjustTracker.startCheck: onSuccess for a non-organic install, onFail otherwise.
 */
public interface ResultCallback {
    void onSuccess();

    void onFail();
}
