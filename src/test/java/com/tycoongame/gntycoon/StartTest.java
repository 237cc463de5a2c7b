/*
 * Checks what one start of UnityPlayerActivity sets up: the static activity references, the
 * analytics and attribution SDKs, OKSpin, and the three ad formats once their delays have run. It
 * then logs in to billing, destroys the activity and checks that the login is gone.
 */
package com.tycoongame.gntycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.spin.ok.gp.OkSpin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends BridgeTestBase {
    @Test
    public void startCreatesAndStartsTheBridges() {
        UnityPlayerActivity activity = start();

        // Both static references must be this very instance, not a copy or an earlier activity.
        assertSame(activity, UnityPlayerActivity.SUPActivity);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(logs("Umeng").contains("onEvent online_init"));
        assertNotNull(activity.tenJinSDKInstance);
        assertTrue(logs("AppsFlyer").get(0).startsWith("start "));
        assertTrue(logs("Facebook").contains("activateApp com.tycoongame.gntycoon"));
        assertTrue(OkSpin.isInit());
        // the three ad formats, set up after their delays
        assertEquals(1, count(unity(), "[Channel] onVideoAdLoaded max"));
        assertTrue(activity.sdkBridge.gntycoonu3d_isPreLoadIntersititialAd("main"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the last child added to the content view, and it must start
        // hidden.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        assertEquals(View.GONE, banner.getVisibility());
        // billing was set up with GameSettings' product ids, and is released with the activity
        activity.iapBridge.gntycoonu3d_UserLogin();
        idle(100);
        assertTrue(activity.iapBridge.gntycoonu3d_IsUserLogin());
        controller.pause().stop().destroy();
        activity.iapBridge.gntycoonu3d_InitIAP(null);
        assertFalse(activity.iapBridge.gntycoonu3d_IsUserLogin());
    }
}
