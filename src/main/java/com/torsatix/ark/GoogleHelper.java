/*
 * Sends the engine's Google requests to the GoogleLogin and GoogleBilling singletons and reports
 * their outcomes through SdkHelper. The constructor initialises both singletons with this helper
 * and the activity, so it has to exist before any other call here. On a successful sign-in,
 * billing first receives the Google id and only then is success reported. Logout clears billing
 * before login.
 */
package com.torsatix.ark;

import android.content.Intent;
import android.widget.Toast;

import com.fungame.superlib.common.LoginResult;
import com.fungame.superlib.common.PackSdkCode;
import com.fungame.superlib.common.PayParams;
import com.torsatix.ark.google.GoogleBilling;
import com.torsatix.ark.google.GoogleLogin;
import com.torsatix.util.LogUtil;

/**
 * Google build: joins the game activity with Google sign-in (GoogleLogin) and Google Play billing
 * (GoogleBilling). Logins and logouts reach the engine through SdkHelper.
 */
public class GoogleHelper {
    /**
     * The request code the sign-in screen is started with; the tests check for it on the started
     * activity.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_SIGN_IN_UI = 9002;
    private static String TAG = "libArk GoogleHelper:";
    private final appGame mGame;

    public GoogleHelper(appGame game) {
        mGame = game;
        GoogleLogin.getInstance().init(this, game);
        GoogleBilling.getInstance().init(this, game);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG + "onActivityResult:" + requestCode + "," + resultCode);
        // The result goes to GoogleLogin without any check of the request code here; the code is
        // only logged.
        GoogleLogin.getInstance().onActivityResult(data);
    }

    /**
     * true tries the signed-in or silent account first; false opens the sign-in screen.
     */
    public void TryLogin(boolean auto) {
        if (auto) {
            GoogleLogin.getInstance().autoLogin();
        } else {
            GoogleLogin.getInstance().startLogin();
        }
    }

    public void onGoogleLogined(LoginResult loginResult, String googleId) {
        LogUtil.i(TAG + "google logined:" + googleId);
        // Billing gets the Google id before SdkHelper reports the success, so the id is already
        // set when that report goes out.
        GoogleBilling.getInstance().setLoginIdentify(googleId);
        SdkHelper.onLoginResult(PackSdkCode.LOGIN_SUCCESS, "", loginResult);
    }

    public void TryLogout() {
        GoogleBilling.getInstance().logout();
        GoogleLogin.getInstance().logout();
    }

    public void onSwitchAccountResult(boolean isSuccess) {
        // A failed switch sends nothing to SdkHelper.
        if (isSuccess) {
            SdkHelper.onSwitchAccountResult(PackSdkCode.SWITCH_ACCOUNT_SUCCESS, "", null);
        }
    }

    public void pay(PayParams payParams) {
        // Only the product id and the game's order number are passed to billing; the other
        // PayParams fields are not used on this path.
        GoogleBilling.getInstance().pay(payParams.getProductId(), payParams.getCpOrderNo(), false);
    }

    public void gameReceivePaySuccess(PayParams payParams) {
        LogUtil.i(TAG + "gameReceivePaySuccess:" + payParams.getCpOrderNo());
        GoogleBilling.getInstance().onPaySuccess(payParams.getCpOrderNo(), payParams.getExtension(), false);
    }

    public void OnEnterGame() {
        GoogleBilling.getInstance().afterEnterGame();
    }

    public void OpenVote() {
        // Opens the store page for this app's own package id through the activity's browser
        // helper.
        mGame.openThirdBrowser("market://details?id=" + BuildConfig.APPLICATION_ID);
    }

    public boolean isStringEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public void showToast(final String msg) {
        // Toasts have to be shown on the UI thread, so this can be called from any thread.
        mGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mGame, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void destroy() {
        GoogleLogin.getInstance().onDestroy();
        GoogleBilling.getInstance().destroy();
    }
}
