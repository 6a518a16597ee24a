/*
 * Checks Google sign-in as the engine sees it. OpenXUI type 0 starts it, and the answer reaches
 * the engine as a third-party login call. Failures are reported to the game server, a failed SDK
 * login makes the next touch open sign-in, and type 1 signs out.
 */
package com.torsatix.ark;

import android.view.MotionEvent;

import com.fungame.superlib.common.PackSdkCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends GameTestBase {

    @Test
    public void signInReachesEngineAndBecomesBillingIdentify() throws Exception {
        openXUI(0, null);
        // Before the screen is answered, the server must already hold a sign-in failure report
        // with code 4.
        request("google%20sign%20in%20failed%20code:%204");
        answerSignInScreen("g-100");
        // The engine gets the email followed by ::1, then the Google id, the token and two empty
        // fields.
        assertTrue(engine().contains("nativeDo3rdLogin(player@example.com::1, g-100, token-g-100, , )"));

        SdkHelper.pay("{\"productId\":\"gem_1\",\"price\":0.99,\"productName\":\"Gems\",\"productDesc\":\"10 gems\","
                + "\"orderNo\":\"o-1\",\"accountId\":\"a\",\"roleId\":7,\"serverId\":\"1\",\"roleLevel\":3,"
                + "\"serverName\":\"S1\",\"roleName\":\"R\"}");
        idle();
        // With no Play billing connection in this run, the pay request ends in the connection
        // toast.
        assertEquals("Cannot connect to Google Play", ShadowToast.getTextOfLatestToast());

        engine().clear();
        openXUI(0, null);
        // A second type 0 opens no screen, and the log holds the login for the same id.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(logged("GL2JNILib", "nativeDo3rdLogin(player@example.com::1, g-100"));
    }

    @Test
    public void cancelledSignInIsReportedAndScreenOpensAgain() throws Exception {
        openXUI(0, null);
        answerSignInScreen(null);
        // A cancelled screen is reported with status 12501, and the screen is started again for
        // another try.
        request("google%20sign%20in%20failed%20code:%2012501,%20SIGN_IN_CANCELLED");
        answerSignInScreen("g-200");
        assertTrue(logged("GL2JNILib", "nativeDo3rdLogin(player@example.com::1, g-200"));
    }

    @Test
    public void touchAfterFailedSdkLoginOpensSignIn() {
        SdkHelper.onLoginResult(PackSdkCode.LOGIN_FAILUER, "", null);
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        // After the touch the flag is false and a sign-in screen is waiting to be answered.
        assertEquals(false, appGame.mOpenLoginUI);
        answerSignInScreen("g-300");
        assertTrue(logged("GL2JNILib", "nativeDo3rdLogin(player@example.com::1, g-300"));
    }

    @Test
    public void signOutTellsEngineAndForgetsAccount() {
        openXUI(0, null);
        answerSignInScreen("g-400");
        openXUI(1, null);
        assertTrue(engine().contains("nativeNotifyMessage(1, 0, 0, 0)"));
        openXUI(0, null);
        // After sign-out, type 0 opens the sign-in screen again instead of reusing the account.
        assertEquals(GoogleHelper.RC_SIGN_IN, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }
}
