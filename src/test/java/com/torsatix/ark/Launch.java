package com.torsatix.ark;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): builds appGame in Robolectric, lets the launch run through its splash animation
 * and SDK init, then prints what the screen shows (and after the engine's first loading step), what
 * reached the engine stand-in and what the game server (on the port of FUN_GAME_AUTHURL) received.
 * Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setBody("success"));
        server.start(18765);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        appGame game = Robolectric.buildActivity(appGame.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        System.out.println("== screen after the launch");
        print(game.getWindow().getDecorView(), "");
        game.OpenXUI(100, null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen after the engine's first loading step, OpenXUI(100)");
        print(game.getWindow().getDecorView(), "");
        System.out.println("== engine");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GL2JNILib")) {
            System.out.println(item.msg);
        }
        System.out.println("== game server");
        RecordedRequest request;
        while ((request = server.takeRequest(3, TimeUnit.SECONDS)) != null) {
            System.out.println(request.getRequestLine());
        }
        server.shutdown();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() >= 0x7f000000 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
