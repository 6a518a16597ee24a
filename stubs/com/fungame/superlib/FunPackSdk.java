/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry.
 * Plain: lifecycle calls are reported to the activity callback once one is set; init answers
 * INIT_SUCCESS with an empty InitResult, exit answers EXIT_SUCCESS (as after the player confirms the
 * SDK's exit dialog), logout answers LOGOUT_SUCCESS, showSplash ends the splash at once; every other
 * call only logs what it got under the tag "FunPackSdk".
 */
package com.fungame.superlib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fungame.superlib.common.ActivityAction;
import com.fungame.superlib.common.GameRoleInfo;
import com.fungame.superlib.common.InitResult;
import com.fungame.superlib.common.PackSdkCode;
import com.fungame.superlib.common.PayParams;
import com.fungame.superlib.listener.IActivityCallback;
import com.fungame.superlib.listener.IPackSdkListener;
import com.fungame.superlib.listener.ISplashCallback;

public class FunPackSdk {
    private static final String TAG = "FunPackSdk";
    private static final FunPackSdk instance = new FunPackSdk();
    private IPackSdkListener listener;
    private IActivityCallback activityCallback;

    public static FunPackSdk getInstance() {
        return instance;
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    private void report(ActivityAction action) {
        log("activity " + action);
        if (activityCallback != null) {
            activityCallback.onAction(action, null);
        }
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onRestart(Activity activity) {
        report(ActivityAction.RESTART);
    }

    public void onResume(Activity activity) {
        report(ActivityAction.RESUME);
    }

    public void onPause(Activity activity) {
        report(ActivityAction.PAUSE);
    }

    public void onDestroy(Activity activity) {
        report(ActivityAction.DESTORY);
    }

    public void onBackPressed() {
        report(ActivityAction.BACK_PRESSED);
    }

    public void onNewIntent(Intent intent) {
        report(ActivityAction.NEWINTENT);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        report(ActivityAction.CONFIG_CHANGED);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        report(ActivityAction.ACTIVITY_RESULT);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }

    public void setOrientation(int orientation) {
        log("setOrientation " + orientation);
    }

    public void init(Activity activity, IPackSdkListener listener) {
        this.listener = listener;
        listener.onInitResult(PackSdkCode.INIT_SUCCESS, "", new InitResult());
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void exit(Activity activity) {
        log("exit");
        if (listener != null) {
            listener.onExitResult(PackSdkCode.EXIT_SUCCESS, "");
        }
    }

    public void logout(Activity activity) {
        log("logout");
        if (listener != null) {
            listener.onLogoutResult(PackSdkCode.LOGOUT_SUCCESS, "");
        }
    }

    public void showSplash(Activity activity, ISplashCallback callback) {
        callback.onAnimationStart(null);
        callback.onAnimationEnd(null);
    }

    public void login(Activity activity) {
        log("login");
    }

    public void userAgreed(Activity activity) {
        log("userAgreed");
    }

    public void toUrl(Activity activity, String url) {
        log("toUrl " + url);
    }

    public void showUserCenter(Activity activity) {
        log("showUserCenter");
    }

    public void intoUserCenter(Activity activity) {
        log("intoUserCenter");
    }

    public void joinQQGroup(Activity activity, String groupKey) {
        log("joinQQGroup " + groupKey);
    }

    public void pay(Activity activity, PayParams payParams) {
        log("pay " + payParams);
    }

    public void gameReceivePaySuccess(PayParams payParams) {
        log("gameReceivePaySuccess " + payParams);
    }

    public void submitCreateNewRoleData(Activity activity, GameRoleInfo roleInfo) {
        log("submitCreateNewRoleData " + roleInfo);
    }

    public void submitRoleLevelUpData(Activity activity, GameRoleInfo roleInfo) {
        log("submitRoleLevelUpData " + roleInfo);
    }

    public void submitEnterGameData(Activity activity, GameRoleInfo roleInfo) {
        log("submitEnterGameData " + roleInfo);
    }

    public void getUserInfo() {
        log("getUserInfo");
    }
}
