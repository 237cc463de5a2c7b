/*
 * Tests of analytics and install attribution: game events reaching Umeng, and how Unity's GameMain
 * turns an AppsFlyer campaign, a Tenjin or Adjust network, or the install check's answer into a
 * single OnNoWithTheWind message. The install check runs against a MockWebServer whose address
 * replaces AppConfig.checkUrl. awaitCheck waits in real time for the answer, then runs the main
 * looper. restart destroys the activity and clears the ready flags, while the stored preferences
 * remain.
 */
package com.tycoongame.gntycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import app.ads.manager.SdkBridge;
import app.flags.FeatureFlags;
import app.settings.ApiSettings;
import app.settings.AppConfig;
import app.util.PrefsHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class AttributionTest extends BridgeTestBase {
    private static final String WIND = "[Channel] OnNoWithTheWind ";

    @Test
    public void gameEventsReachUmengAndARepeatedErrorOnce() {
        SdkBridge sdk = start().sdkBridge;
        sdk.gntycoonu3d_onEvent("level_up");
        sdk.gntycoonu3d_onEventParam("shop_open", "coins");
        sdk.gntycoonu3d_onEventValue("gold_spent", 250);
        sdk.gntycoonu3d_onProfileSignIn("player-17");
        sdk.gntycoonu3d_reportError("NullReference at Shop");
        // The same error text sent twice is reported to Umeng once; a different text still goes
        // through.
        sdk.gntycoonu3d_reportError("NullReference at Shop");
        sdk.gntycoonu3d_reportError("Timeout at Save");

        List<String> umeng = logs("Umeng");
        assertTrue(umeng.contains("onEvent level_up"));
        assertTrue(umeng.contains("onEvent shop_open coins"));
        assertTrue(umeng.contains("onEventValue gold_spent null 250"));
        // The sign-in is logged with the channel from GameSettings, GooglePlay.
        assertTrue(umeng.contains("onProfileSignIn GooglePlay player-17"));
        assertEquals(1, count(umeng, "reportError NullReference at Shop"));
        assertEquals(1, count(umeng, "reportError Timeout at Save"));
    }

    @Test
    public void appsFlyerCampaignMarksTheInstallAndGameMainTellsUnityOnceAndAfterARestart() {
        AppsFlyerLib.setCampaignData(Collections.<String, Object>singletonMap("af_status", "Non-organic"));
        SdkBridge sdk = start().sdkBridge;
        assertFalse(unity().contains(WIND)); // not before GameMain
        sdk.gntycoonu3d_GameMain();
        sdk.gntycoonu3d_GameMain();
        // Two GameMain calls still send the message only once.
        assertEquals(1, count(unity(), WIND));
        String paypal = null;
        for (String line : logs("AppsFlyer")) {
            if (line.startsWith("event af_online_open_paypal")) paypal = line;
        }
        // The paypal event carries a numeric pass_time.
        assertTrue(paypal, paypal.matches("event af_online_open_paypal \\{pass_time=\\d+} key .*"));

        // The campaign is cleared before the restart, so the second message can only come from
        // state that outlived the destroyed activity.
        AppsFlyerLib.setCampaignData(null);
        restart().gntycoonu3d_GameMain();
        assertEquals(2, count(unity(), WIND));
    }

    @Test
    public void organicInstallIsNotToldAndTenjinsAnswerEndsAttribution() {
        start().sdkBridge.gntycoonu3d_GameMain();
        assertTrue(unity().contains("[Channel] OnInstallAttributionEnd "));
        assertFalse(unity().contains(WIND));
        // Tenjin is on by default and connects with its API key and the googleplay store.
        assertTrue(logs("Tenjin").contains("connect GNTYCOONTENJINAPIKEY0001 store googleplay"));
    }

    @Test
    public void tenjinAdNetworkMarksTheInstall() {
        TenjinSDK.setCampaignNetwork("Facebook");
        start().sdkBridge.gntycoonu3d_GameMain();
        assertEquals(1, count(unity(), WIND));
        // The result is kept in preferences under Adjust_isNon_organic even when Tenjin decided
        // it.
        assertTrue(PrefsHelper.getBoolean("Adjust_isNon_organic"));
    }

    @Test
    public void adjustTakesEventsAndItsNetworkMarksTheInstall() {
        ApiSettings.tenjinEnabled = false;
        ApiSettings.adjustEnabled = true;
        // The install check is off, so only the Adjust network decides.
        AppConfig.enabled = false;
        Adjust.setCampaignNetwork("Google Ads ACI");
        SdkBridge sdk = start().sdkBridge;
        sdk.gntycoonu3d_AdjustEventStat("u4kq2b");
        sdk.gntycoonu3d_GameMain();

        assertTrue(logs("Adjust").contains("event u4kq2b"));
        assertTrue(unity().contains("[Channel] OnInstallAttributionEnd "));
        assertEquals(1, count(unity(), WIND));
    }

    @Test
    public void installCheckThroughHttpHelperMarksANonOrganicInstall() throws Exception {
        MockWebServer server = checkServer(new MockResponse().setBody("{\"non_organic\": true}"));
        SdkBridge sdk = start().sdkBridge;
        // Waits for the request sent during start-up before calling GameMain, so the non-organic
        // answer is already in.
        RecordedRequest request = awaitCheck(server);
        sdk.gntycoonu3d_GameMain();

        assertEquals(1, count(unity(), WIND));
        assertEquals("com.tycoongame.gntycoon", request.getRequestUrl().queryParameter("app_id"));
        assertEquals("gnt2k9adj4xq", request.getRequestUrl().queryParameter("app_secret"));
        // adid is the parameter that AdjustTracker.startCheck appends with Adjust's id.
        assertEquals(Adjust.getAdid(), request.getRequestUrl().queryParameter("adid"));
        assertTrue(logs("Adjust").contains("session"));
        server.shutdown();
    }

    @Test
    public void installCheckLeavesTheInstallOrganicWhenTheServerSaysSoOrFails() throws Exception {
        MockWebServer server = checkServer(new MockResponse().setBody("{\"non_organic\": false}"));
        start();
        awaitCheck(server);
        // The second run gets a 500 with an HTML body: parsing fails and the check ends in onFail.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>busy</html>"));
        restart();
        awaitCheck(server);
        server.shutdown();

        // Neither a false answer nor a server error marks the install.
        assertFalse(PrefsHelper.getBoolean("Adjust_isNon_organic"));
    }

    private static MockWebServer checkServer(MockResponse answer) throws Exception {
        ApiSettings.tenjinEnabled = false;
        ApiSettings.adjustEnabled = true;
        MockWebServer server = new MockWebServer();
        server.enqueue(answer);
        server.start();
        // The placeholders are kept so that startCheck can fill app_id and app_secret; only the
        // server address changes.
        AppConfig.checkUrl = server.url("/install/check").toString() + "?app_id={app_id}&app_secret={app_secret}";
        return server;
    }

    /**
     * Waits for the check's request and for its answer to reach the main thread.
     */
    private static RecordedRequest awaitCheck(MockWebServer server) throws Exception {
        RecordedRequest request = server.takeRequest();
        // Polls for at most 250 × 20 ms (5 s) until the answers AdjustTracker logged catch up with
        // the requests the server saw. That log line is written whether or not AdjustTracker's
        // logging is on. idle(0) then runs the answer posted to the main thread.
        for (int i = 0; i < 250 && answers() < server.getRequestCount(); i++) {
            Thread.sleep(20);
        }
        idle(0);
        return request;
    }

    private static int answers() {
        int n = 0;
        for (String line : logs("NSDK_AdjustTracker")) {
            if (line.startsWith("startCheck non_organic")) n++;
        }
        return n;
    }

    /**
     * Clears the flags as a new process would have them; preferences and the other statics stay.
     */
    private SdkBridge restart() {
        controller.pause().stop().destroy();
        FeatureFlags.adReady = false;
        FeatureFlags.payReady = false;
        return start().sdkBridge;
    }
}
