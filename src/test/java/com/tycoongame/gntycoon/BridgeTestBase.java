package com.tycoongame.gntycoon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.spin.ok.gp.OkSpin;
import com.tenjin.android.TenjinSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.flags.FeatureFlags;
import app.settings.AdSettings;
import app.settings.ApiSettings;
import app.settings.AppConfig;
import app.settings.GameSettings;
import app.settings.SessionSettings;
import app.util.PrefsHelper;

/**
 * Starts the game's activity as Unity does and reads what Unity and the services received.
 * Robolectric keeps static fields from one test to the next, as they would stay in one process:
 * before each test those of the settings, the run-time flags and the stand-ins' servers are put
 * back as the process started with them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    private static final Class<?>[] PROCESS_STATE = {FeatureFlags.class, GameSettings.class, SessionSettings.class,
            AdSettings.class, ApiSettings.class, AppConfig.class, PrefsHelper.class, UnityPlayerActivity.class,
            UnityPlayer.class, AppsFlyerLib.class, Adjust.class, TenjinSDK.class, OkSpin.class, PlayStore.class};
    private static final Map<Field, Object> atProcessStart = new HashMap<>();
    protected ActivityController<UnityPlayerActivity> controller;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : PROCESS_STATE) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                if (!atProcessStart.containsKey(field)) {
                    atProcessStart.put(field, copy(field.get(null)));
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, copy(atProcessStart.get(field)));
                } else if (field.get(null) instanceof Collection) {
                    ((Collection<Object>) field.get(null)).clear();
                    ((Collection<Object>) field.get(null)).addAll((Collection<?>) atProcessStart.get(field));
                } else if (field.get(null) instanceof Map) {
                    ((Map<Object, Object>) field.get(null)).clear();
                    ((Map<Object, Object>) field.get(null)).putAll((Map<?, ?>) atProcessStart.get(field));
                }
            }
        }
    }

    private static Object copy(Object value) {
        if (value instanceof Map) return new HashMap<>((Map<?, ?>) value);
        if (value instanceof Set) return new HashSet<>((Set<?>) value);
        if (value instanceof List) return new ArrayList<>((List<?>) value);
        return value;
    }

    /**
     * Starts the activity and runs its start-up delays, by which the ads have loaded.
     */
    protected UnityPlayerActivity start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle(3000);
        return controller.get();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * What the tag's log holds, a line each.
     */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Each message Unity received, as "object method text".
     */
    protected static List<String> unity() {
        return logs(UnityPlayer.TAG);
    }

    protected static int count(List<String> lines, String line) {
        int n = 0;
        for (String each : lines) {
            if (each.equals(line)) n++;
        }
        return n;
    }
}
