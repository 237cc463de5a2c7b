/*
 * Tests the SdkBridge calls the game makes, each starting UnityPlayerActivity through the base
 * class's start and taking its sdkBridge. Results are checked through the bridge's return values,
 * the messages Unity received, log lines under a tag, the clipboard, toasts and the intents the
 * activity started. Device state such as the Android id, SIM country and network is set through
 * Robolectric before or between calls.
 */
package com.tycoongame.gntycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.spin.ok.gp.OkSpin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.ads.manager.SdkBridge;
import app.settings.SessionSettings;

public class SdkBridgeTest extends BridgeTestBase {
    /**
     * The message a paid reward sends to Unity, naming placement p1 and the 50 that
     * okSpinPaysACreditedPlacementOnce credits to it.
     */
    private static final String REWARD = "[Channel] OnOKInSpinGetReward p1+50";

    @Test
    public void okSpinPaysACreditedPlacementOnce() {
        SdkBridge sdk = start().sdkBridge;
        assertTrue(sdk.gntycoonu3d_OKInSpinIsOfferWallReady("p1"));
        assertTrue(sdk.gntycoonu3d_OKSpinIsInteractiveReady("p2"));
        assertTrue(sdk.gntycoonu3d_OKInSpinOpenInteractive("p2"));
        // p2 opens and closes with nothing credited, so no reward message of any kind may reach
        // Unity.
        OkSpin.closeByUser("p2");
        assertFalse(unity().toString().contains("OnOKInSpinGetReward"));

        // p1 is credited before its offer wall opens, and closing it must send the reward message
        // exactly once, not once per call or per placement.
        OkSpin.creditReward("p1", 50);
        assertTrue(sdk.gntycoonu3d_OKInSpinOpenOfferWall("p1"));
        OkSpin.closeByUser("p1");
        assertEquals(1, count(unity(), REWARD));
    }

    @Test
    public void okSpinWithoutAKeyIsNeverReady() {
        // With the OKSpin key blanked before start, the bridge must report the placement neither
        // ready nor openable.
        SessionSettings.okSpinKey = "";
        SdkBridge sdk = start().sdkBridge;
        assertFalse(sdk.gntycoonu3d_OKInSpinIsOfferWallReady("p1"));
        assertFalse(sdk.gntycoonu3d_OKInSpinOpenOfferWall("p1"));
    }

    @Test
    public void rateRunsTheReviewFlowToItsEndOrLogsWhyNot() {
        SdkBridge sdk = start().sdkBridge;
        sdk.gntycoonu3d_rate();
        // The review flow runs asynchronously, so the looper is given time before its log lines
        // are read.
        idle(100);
        assertTrue(logs("ReviewApiSDK").contains("flowtask: ok"));
        assertTrue(logs("ReviewApiSDK").contains("successtask"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the second call must log that the Play Store is unreachable
        // rather than run the flow again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sdk.gntycoonu3d_rate();
        idle(100);
        assertTrue(logs("ReviewApiSDK:").contains("Play Store not reachable"));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed Android id and SIM country are set before start, so aid and getSimCountry can be
        // compared with known values.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("br");
        SdkBridge sdk = start().sdkBridge;

        assertEquals("a1b2c3d4e5f60789", sdk.gntycoonu3d_aid());
        // The advertising id arrives from a background fetch, so it is polled for before its
        // length is checked.
        String idfa = idfa(sdk);
        assertEquals(36, idfa.length());
        // The activity is torn down and a fresh one started; its bridge must return the id the
        // first one fetched.
        controller.pause().stop().destroy();
        assertEquals(idfa, idfa(start().sdkBridge)); // kept for the device
        assertEquals(Build.MANUFACTURER, sdk.gntycoonu3d_dev_fac());
        assertEquals(Build.MODEL, sdk.gntycoonu3d_dev_model());
        // Start-up must have logged an AppsFlyer online-login event that carries a pass_time
        // value.
        assertTrue(logs("AppsFlyer").toString().contains("event af_online_login {pass_time="));
        assertEquals(Locale.getDefault().getCountry(), sdk.gntycoonu3d_getCountry());
        assertEquals("br", sdk.gntycoonu3d_getSimCountry());
        assertEquals(Locale.getDefault().toString(), sdk.gntycoonu3d_lang());
        assertEquals(Build.VERSION.SDK_INT, sdk.gntycoonu3d_sdk_int());
    }

    @Test
    public void copyPutsTheValueOnTheClipboardAndToastsOnlyATip() {
        UnityPlayerActivity activity = start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty tip copies silently; a non-empty tip is shown as the toast text, and toast
        // shows its text directly.
        activity.sdkBridge.gntycoonu3d_copy("INVITE-42", "");
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        activity.sdkBridge.gntycoonu3d_copy("INVITE-43", "Copied!");
        assertEquals("INVITE-43", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
        activity.sdkBridge.gntycoonu3d_toast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePageOpensForThePackage() {
        UnityPlayerActivity activity = start();
        // The in-app and the web variant must both open the Play Store details page, with the
        // package in the id query parameter.
        activity.sdkBridge.gntycoonu3d_openAppInGooglePlayByPg("com.tycoongame.gntycoon");
        activity.sdkBridge.gntycoonu3d_openAppInGooglePlayByWeb("com.other.game");
        for (String pkg : new String[]{"com.other.game", "com.tycoongame.gntycoon"}) { // the latest first
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("play.google.com", intent.getData().getHost());
            assertEquals("/store/apps/details", intent.getData().getPath());
            assertEquals(pkg, intent.getData().getQueryParameter("id"));
        }
    }

    /**
     * The advertising id, once its background fetch has set it.
     */
    private static String idfa(SdkBridge sdk) throws Exception {
        // Polls at most 100 times, 20 ms apart, about 2 seconds, then returns whatever the bridge
        // holds, which may still be null or empty.
        for (int i = 0; i < 100 && (sdk.gntycoonu3d_idfa() == null || sdk.gntycoonu3d_idfa().isEmpty()); i++) {
            Thread.sleep(20);
        }
        return sdk.gntycoonu3d_idfa();
    }
}
