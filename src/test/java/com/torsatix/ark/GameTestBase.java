/*
 * Base class for the appGame tests: launch builds everything fresh before each test, and close
 * tears it down afterwards. Helpers run posted main-looper work after each action, read engine
 * calls back from the log tag GL2JNILib, wait up to ten seconds for server requests, and block
 * System.exit so exit paths can be asserted. The sign-in helpers must run right after something
 * has started the sign-in screen, because they take the next activity started for a result.
 */
package com.torsatix.ark;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.torsatix.ark.google.GoogleBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where each test starts: a fresh process (GoogleBilling made anew), the game server (MockWebServer on
 * the port of FUN_GAME_AUTHURL, answering "success", or payAnswer to pay notifies), INTERNET
 * granted as at install, and appGame launched through its splash animation and SDK init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected MockWebServer server;
    protected ActivityController<appGame> controller;
    protected appGame game;
    /**
     * Requests already taken from the server, stored as request line plus body, so later request
     * calls can still match them.
     */
    private final List<String> received = new ArrayList<>();
    /** The game server's answer to pay notifies. */
    protected volatile String payAnswer = "success";

    @Before
    public void launch() throws Exception {
        // GoogleBilling keeps its singleton in a static field. Replacing it through the private
        // constructor keeps one test's billing state out of the next.
        Constructor<GoogleBilling> constructor = GoogleBilling.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = GoogleBilling.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths under /game/pay/ get payAnswer, which is read on the server thread; that
                // is why the field is volatile. Every other path gets success.
                return new MockResponse().setBody(request.getPath().startsWith("/game/pay/") ? payAnswer : "success");
            }
        });
        // The port is fixed to match the game's server URL; if the port is taken, start throws and
        // the test fails.
        server.start(18765);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(appGame.class).setup();
        game = controller.get();
        // Idling runs the splash and SDK init work posted during setup before any test body
        // starts.
        idle();
    }

    @After
    public void close() throws Exception {
        // Signing out clears the account Google sign-in kept, so the next test starts signed out.
        GoogleSignIn.getClient(game, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        if (!game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void openXUI(int type, String param) {
        game.OpenXUI(type, param);
        idle();
    }

    /** The sign-in screen was opened; it answers with the chosen account, or with none when cancelled. */
    protected void answerSignInScreen(String id) {
        // Takes the next activity started for a result and checks that it is the sign-in screen
        // before answering it.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GoogleHelper.RC_SIGN_IN, screen.requestCode);
        Intent result = new Intent();
        if (id != null) {
            result.putExtra("id", id).putExtra("email", "player@example.com").putExtra("idToken", "token-" + id);
        }
        // A null id answers RESULT_CANCELED with an empty intent. Otherwise it answers RESULT_OK
        // with id, email and idToken extras, where the token is token- followed by the id.
        shadowOf(game).receiveResult(screen.intent, id != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        idle();
    }

    protected void signIn(String id) {
        openXUI(0, null);
        answerSignInScreen(id);
    }

    /** The calls that reached the engine stand-in. */
    protected static List<String> engine() {
        List<String> calls = new ArrayList<>();
        // Builds a fresh list from the log on each call, one entry per engine call, in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GL2JNILib")) {
            calls.add(item.msg);
        }
        return calls;
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Turns the main looper until done, for at most 10 s. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails once ten seconds of wall time have passed. Each round sleeps 20 ms so
            // background threads can move, then runs posted main-looper work.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** A request that reached the game server (its line and body) and holds text; waits up to 10 s. */
    protected String request(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            // Requests collected earlier are searched first, so one request can match several
            // calls; new requests are taken 50 ms at a time while the looper keeps turning.
            for (String request : received) {
                if (request.contains(text)) {
                    return request;
                }
            }
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                received.add(request.getRequestLine() + " " + request.getBody().readUtf8());
            }
            idle();
        } while (System.currentTimeMillis() < end);
        fail("no request with " + text + " in " + received);
        return null;
    }

    /** Runs a path that ends the process; the exit is stopped and checked. */
    protected static void assertExits(Runnable path) {
        SecurityManager old = System.getSecurityManager();
        // The replacement manager allows every permission check and throws only on exit, so the
        // path runs normally until it calls System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            path.run();
            // fail throws AssertionError, which the RuntimeException catch below does not swallow.
            fail("the process did not exit");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The exit exception may arrive wrapped, for example by a click or the looper, so the
            // cause chain is walked down to the SecurityException.
            while (!(cause instanceof SecurityException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            // Only exit status 0 passes; any other status or exception fails with its text.
            assertTrue(String.valueOf(cause), "exit 0".equals(cause.getMessage()));
        } finally {
            // The old manager is restored in finally, so a failing path never leaves exits blocked
            // for later tests.
            System.setSecurityManager(old);
        }
    }
}
