package app.tracking;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;

/**
 * Tells Adjust that the game's activity is in the foreground, so it counts the session.
 */
public class TrackingHelper {
    public void onActivityResume(Activity activity) {
        Log.d("NSDK_Tracking", "resume " + activity.getLocalClassName());
        Adjust.onResume();
    }
}
