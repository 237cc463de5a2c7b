/*
 * Sends string messages to Unity on the UI thread; the constructor and onActivity do nothing.
 */
package app.ads.manager;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityMessenger {
    //初始化
    public UnityMessenger() {
    }

    public void onActivity(Activity activity) {

    }

    public static void UnitySendMessage(final String func_name, final String param) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", func_name, param);
            }
        });
    }
}
