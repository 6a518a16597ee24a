/*
 * Checks appGame right after launch: the screen, the first engine calls and the reports sent to
 * the game server. It also checks the string and device queries, the main-thread crash handler,
 * and that lifecycle events reach the SDK log. Finally it checks that after destroy no
 * connectivity receiver, progress update or sign-in screen is left.
 */
package com.torsatix.ark;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends GameTestBase {

    @Test
    public void launchShowsProgressScreenAfterSdkInitAndReportsToServer() throws Exception {
        assertEquals(View.VISIBLE, game.vBackGroundScreen.getVisibility());
        assertEquals(View.GONE, game.vProgressBar.getVisibility());
        assertTrue(appGame.mSDKInit);
        // Exactly these two engine calls, in this order, happen during launch.
        assertEquals("[preinit(), initializeUI()]", engine().toString());
        // Server requests are matched on URL-encoded text, so spaces appear as %20 and quotes as
        // %22.
        request("%22error%22:%22opened%22");
        request("GET /res/test.json");
        request("cdn%20test%20done");
    }

    @Test
    public void deviceAndSettingsQueries() {
        assertEquals("2", game.getStringResourceByName("FUN_GAME_3RD_TYPE"));
        assertEquals(Build.MODEL, game.getStringResourceByName("MobileName"));
        // An unknown setting name gives an empty string rather than null or an exception.
        assertEquals("", game.getStringResourceByName("NO_SUCH_SETTING"));
        assertEquals(",", game.getChanelInfo());
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", game.getDeviceIdStr());
        assertTrue(new File(game.getSDRoot()).isDirectory());
        // Memory texts are formatted sizes with a unit. The pattern accepts a comma as decimal
        // mark, and total memory may not start with 0.
        assertTrue(appGame.getAvailMemory(game).matches("[\\d.,]+ [kMGT]?B"));
        assertTrue(appGame.getTotalMemory(game).matches("[1-9][\\d.,]* [kMGT]?B"));
    }

    @Test
    public void uncaughtMainThreadErrorIsHandedOnAfterLogging() {
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handed.add(error));
        try {
            RuntimeException crash = new RuntimeException("crash");
            Thread main = game.getMainLooper().getThread();
            // The main thread's handler has to pass the very same Throwable on to the default
            // handler installed above.
            main.getUncaughtExceptionHandler().uncaughtException(main, crash);
            assertEquals(Arrays.asList(crash), handed);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void lifecycleIsForwardedAndDestroyCleansUp() {
        List<String> view = new ArrayList<>();
        // A GL2JNIView subclass replaces the view so its onPause and onResume calls can be
        // recorded.
        game.mView = new GL2JNIView(game) {
            @Override
            public void onPause() {
                view.add("pause");
            }

            @Override
            public void onResume() {
                view.add("resume");
            }
        };
        // Drives pause, resume, stop and restart, then a new intent and an orientation change; the
        // SDK must log each action by name.
        controller.pause().resume().pause().stop().restart();
        controller.newIntent(new Intent());
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        for (String action : new String[]{"PAUSE", "RESUME", "RESTART", "NEWINTENT", "CONFIG_CHANGED"}) {
            assertTrue(action, logged("FunPackSdk", "activity " + action));
        }
        assertTrue(logged("FunPackSdk", "onStop"));

        // Starts an SDK-build download so that destroy has a live connectivity receiver and
        // progress updates to stop.
        appGame.mIs3RdType = 1;
        openXUI(102, "{\"url\":\"http://localhost:18765/game.apk\",\"tip\":\"New version\"}");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(app.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        controller.pause().stop().destroy();
        assertTrue(logged("FunPackSdk", "activity DESTORY"));
        // The last call the view received must be pause, so the view was paused on destroy and not
        // resumed afterwards.
        assertEquals("pause", view.get(view.size() - 1));
        assertFalse(app.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The text keeps its first value through two seconds of looper time, so no progress update
        // reached it after destroy.
        assertEquals("Downloading resources", game.vTextViewLeftUp.getText().toString());
        game.mGoogleHelper.TryLogin(false);
        // After destroy, a sign-in request starts no activity.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
