package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play's in-app review (a store service, not rebuilt here). A review request
 * completes on the main looper with a ReviewInfo while the device can reach the store, and fails
 * without a network connection; the flow it allows completes on the main looper.
 */
public class ReviewManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        final Task<ReviewInfo> task = new Task<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    task.setException(new IllegalStateException("Play Store not reachable"));
                } else {
                    task.setResult(new ReviewInfo());
                }
            }
        });
        return task;
    }

    public Task<Void> launchReviewFlow(final Activity activity, ReviewInfo reviewInfo) {
        final Task<Void> task = new Task<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("PlayReview", "review flow shown over " + activity.getLocalClassName());
                task.setResult(null);
            }
        });
        return task;
    }
}
