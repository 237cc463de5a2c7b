/*
 * Shows the Google Play in-app review prompt. setContext must supply the activity and context
 * first. requestReview asks asynchronously for a ReviewInfo, then onReviewFlowReady launches the
 * flow on the stored activity and logs the result.
 */
package app.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewHelper {
    public Context appContext;
    public Activity activity;

    public void setContext(Activity activity, Context appContext) {
        this.activity = activity;
        this.appContext = appContext;
    }

    public void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(appContext);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                onReviewFlowReady(manager, task);
            }
        });
    }

    /**
     * On success the review flow is launched with the returned ReviewInfo; on failure the task's
     * exception message is logged. The Play review API does not report whether the user actually
     * left a review, so these listeners only log task outcomes.
     */
    private void onReviewFlowReady(ReviewManager manager, Task<ReviewInfo> request) {
        if(request.isSuccessful()) {
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(task -> Log.d("ReviewApiSDK", "flowtask: ok"));
            flow.addOnFailureListener(e -> Log.d("ReviewApiSDK", "failtask"));
            flow.addOnSuccessListener(result -> Log.d("ReviewApiSDK", "successtask"));
        } else {
            Log.e("ReviewApiSDK:", request.getException().getMessage());
        }
    }
}
