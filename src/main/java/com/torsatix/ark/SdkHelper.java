/*
 * Bridges the game activity and the FunPackSdk platform SDK. Static methods called from the game
 * turn JSON strings into SDK payment and role-info objects, then hand them to the SDK, or to the
 * activity's Google helper when it has one. Three listener objects receive SDK callbacks and send
 * the results back to the activity or to native code through GL2JNILib. All of them act on the
 * activity held in the static field This, so setContext must run before any call or callback that
 * uses it.
 */
package com.torsatix.ark;

import android.view.animation.Animation;

import com.fungame.superlib.FunPackSdk;
import com.fungame.superlib.common.ActivityAction;
import com.fungame.superlib.common.GameRoleInfo;
import com.fungame.superlib.common.InitResult;
import com.fungame.superlib.common.LoginResult;
import com.fungame.superlib.common.OrderData;
import com.fungame.superlib.common.PackSdkCode;
import com.fungame.superlib.common.PayParams;
import com.fungame.superlib.listener.IActivityCallback;
import com.fungame.superlib.listener.IPackSdkListener;
import com.fungame.superlib.listener.ISplashCallback;
import com.torsatix.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {
    /**
     * Receives SDK results. Login and account-switch results go to the static handlers below.
     * Logout, exit and account-switch success each send the same nativeNotifyMessage(1,0,0,0) to
     * native code.
     */
    private static IPackSdkListener mSdkCallback  = new IPackSdkListener() {
        public void onInitResult(PackSdkCode code, String message, InitResult initResult) {
            // Only INIT_SUCCESS is forwarded. Any other init code is dropped without logging, so
            // the activity never receives onInitResult.
            if(code == PackSdkCode.INIT_SUCCESS) {
                String channel          = initResult.getChannel();
                boolean showUserCenter  = initResult.isShowUserCenter();
                boolean showBbs         = initResult.isShowBbs();
                String childChannelId   = initResult.getChildChannelId();
                LogUtil.d("sdk onInitResult (初始化成功)");
                This.onInitResult(channel, childChannelId, showUserCenter, showBbs);
            }
        }

        @Override
        public void onLoginResult(PackSdkCode code, String message, LoginResult loginResult) {
            SdkHelper.onLoginResult(code, message, loginResult);
        }

        @Override
        public void onSwitchAccountResult(PackSdkCode code, String message, LoginResult loginResult) {
            SdkHelper.onSwitchAccountResult(code, message, loginResult);
        }

        public void onLogoutResult(PackSdkCode code, String message) {
            if(code == PackSdkCode.LOGOUT_SUCCESS) {
                GL2JNILib.nativeNotifyMessage(1,0,0,0);
            }
        }

        public void onRegisterResult(PackSdkCode code, String message) {

        }

        // No branch does any work, so the SDK's pay outcome is not acted on here.
        public void onPayResult(PackSdkCode code, String message, OrderData orderData) {
            switch (code) {
                case PAY_SUCCESS:
                    // 充值成功
                    break;
            }
        }

        public void onExitResult(PackSdkCode code, String message) {
            switch (code){
                case EXIT_SUCCESS:
                    // Native code is notified before System.exit, because nothing after exit runs.
                    GL2JNILib.nativeNotifyMessage(1,0,0,0);
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }

        // Only AGREEMENT_OK lets the app continue: it records consent with the SDK and then in the
        // activity. AGREEMENT_NO and every other code end the process.
        public void onAgreementResult(PackSdkCode code, String message) {
            switch (code){
                case AGREEMENT_OK:
                    FunPackSdk.getInstance().userAgreed(This);
                    This.SetShowUserAgreementState();
                    break;
                case AGREEMENT_NO:
                    System.exit(0);
                    break;
                default:
                    System.exit(0);
                    break;
            }
        }

        public void onEventListener(String eventName, String eventValue) {}
    };

    /**
     * Only the end of the splash animation matters; it hands control back to the activity.
     */
    private static ISplashCallback mSplashCallback  = new ISplashCallback() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            This.OnLogoImageViewAnimEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The activity that every SDK call and callback here uses. It stays null until setContext
     * runs, and init does not set it, so callers must do both.
     */
    private static appGame This = null;
    private static IActivityCallback mActivityCallback  = new IActivityCallback() {
        @Override
        public void onAction(ActivityAction action, String result) {
            // Resume-like actions resume the game view, and pause or destroy pause it. Any action
            // not listed leaves the view unchanged.
            switch (action) {
                case RESTART:
                case RESUME:
                case ACTIVITY_RESULT:
                case NEWINTENT:
                case KEYUP:
                case CONFIG_CHANGED:
                case BACK_PRESSED:
                    This.mView.onResume();
                    break;
                case PAUSE:
                case DESTORY:
                    This.mView.onPause();
                    break;
            }
        }
    };

    public static void setContext(appGame ctx) {
        This = ctx;
    }

    /**
     * Orientation is set before init and the activity callback is registered after it. Any
     * exception is only logged, so a failed init shows up just as a warning and later SDK calls
     * run against an SDK that was never set up.
     */
    public static void init(appGame ctx) {
        try {
            FunPackSdk.getInstance().setOrientation(1);
            FunPackSdk.getInstance().init(ctx, mSdkCallback);
            FunPackSdk.getInstance().setActivityCallback(mActivityCallback);
        }
        catch (Exception ex) {
            LogUtil.w("sdk init", ex);
        }
    }

    public static void checkUpdate() {

    }

    public static void userAgreed() {

    }

    public static void showSplash() {
        FunPackSdk.getInstance().showSplash(This, mSplashCallback);
    }

    public static void showUserAgreement() {

    }

    /**
     * Opens the URL through the SDK. Any exception is logged, not thrown back to the caller.
     */
    public static void showWebView(String url) {
        try {
            LogUtil.i("----showWebView---ark, " + url);
            FunPackSdk.getInstance().toUrl(This, url);
        }
        catch (Exception ex) {
            LogUtil.w("showWebView", ex);
        }
    }

    public static void showUserCenter() {
        try {
            FunPackSdk.getInstance().showUserCenter(This);
        }
        catch (Exception ex) {
            LogUtil.w("showUserCenter", ex);
        }
    }

    //充值
    public static void pay(String param) {
        try {
            if(!isEmpty(param)) {
                LogUtil.i(param);
                JSONObject jsonObj = new JSONObject(param);
                PayParams payParams = new PayParams();
                payParams.setProductId(jsonObj.getString("productId"));
                // Price is sent in hundredths as an int, so a price of 6 becomes 600. It is
                // rounded, since a price such as 19.99 times 100 falls just below 1999.
                payParams.setPrice((int) Math.round(jsonObj.getDouble("price") * 100));
                payParams.setProductName(SdkHelper.unicodeToChinese(jsonObj.getString("productName")));
                payParams.setProductDesc(SdkHelper.unicodeToChinese(jsonObj.getString("productDesc")));
                payParams.setCpOrderNo(jsonObj.getString("orderNo"));
                // The extension field carries the same order number as CpOrderNo, so it reaches
                // the payment handler twice.
                payParams.setExtension(payParams.getCpOrderNo());
                payParams.setAccountId(jsonObj.getString("accountId"));
                payParams.setRoleId(String.valueOf(jsonObj.getLong("roleId")));
                payParams.setServerId(jsonObj.getString("serverId"));
                payParams.setRoleLevel(jsonObj.getInt("roleLevel"));
                payParams.setServerName(SdkHelper.unicodeToChinese(jsonObj.getString("serverName")));
                payParams.setRoleName(SdkHelper.unicodeToChinese(jsonObj.getString("roleName")));
                // When the activity has a Google helper, the payment goes there instead of to the
                // SDK.
                if (SdkHelper.This.mGoogleHelper != null) {
                    SdkHelper.This.mGoogleHelper.pay(payParams);
                } else {
                    FunPackSdk.getInstance().pay(This, payParams);
                }
            }
        }
        catch (JSONException ex) {
            LogUtil.e("JSONObject", ex);
        }
    }

    /**
     * 游戏道具发放
     */
    public static void paySuccess(String orderId) {
        // Despite the parameter name, the string must be the same full JSON object that pay takes,
        // with the same keys. The warning log runs before the empty check, so null or blank input
        // is still logged.
        try {
            LogUtil.w("gameReceivePaySuccess:" + orderId);
            if(!isEmpty(orderId)) {
                LogUtil.i(orderId);
                JSONObject jsonObj = new JSONObject(orderId);
                PayParams payParams = new PayParams();
                payParams.setProductId(jsonObj.getString("productId"));
                payParams.setPrice((int) Math.round(jsonObj.getDouble("price") * 100));
                payParams.setProductName(SdkHelper.unicodeToChinese(jsonObj.getString("productName")));
                payParams.setProductDesc(SdkHelper.unicodeToChinese(jsonObj.getString("productDesc")));
                payParams.setCpOrderNo(jsonObj.getString("orderNo"));
                payParams.setExtension(payParams.getCpOrderNo());
                payParams.setAccountId(jsonObj.getString("accountId"));
                payParams.setRoleId(String.valueOf(jsonObj.getLong("roleId")));
                payParams.setServerId(jsonObj.getString("serverId"));
                payParams.setRoleLevel(jsonObj.getInt("roleLevel"));
                payParams.setServerName(SdkHelper.unicodeToChinese(jsonObj.getString("serverName")));
                payParams.setRoleName(SdkHelper.unicodeToChinese(jsonObj.getString("roleName")));
                // As in pay, the Google helper, when present, takes the place of the SDK.
                if (SdkHelper.This.mGoogleHelper != null) {
                    SdkHelper.This.mGoogleHelper.gameReceivePaySuccess(payParams);
                } else {
                    FunPackSdk.getInstance().gameReceivePaySuccess(payParams);
                }
            }
        }
        catch (JSONException ex) {
            LogUtil.e("JSONObject", ex);
        }
    }

    public static void sendTrack(final String strParam) {
        // The event is recorded later on the UI thread, so this returns before traceEvent has run.
        This.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                SdkHelper.This.traceEvent(strParam);
            }
        });
    }

    //退出
    public static void exit() {
        FunPackSdk.getInstance().exit(This);
    }

    public static void login() {
        FunPackSdk.getInstance().login(This);
    }

    public static void intoUcenter() {
        FunPackSdk.getInstance().intoUserCenter(This);
    }

    public static void logout(){
        FunPackSdk.getInstance().logout(This);
    }

    public static void jonQQGroup(String groupKey){
        FunPackSdk.getInstance().joinQQGroup(This,groupKey);
    }

    //游戏内角色信息提交
    public static void submitRoleInfo(String strRoleinfo) {
        // Null input is ignored. statType selects the report: 1 is role creation, 2 is level up, 3
        // is entering the game. Other values are dropped silently; malformed JSON is logged.
        if(strRoleinfo != null){
            try {
                JSONObject jsonObject = new JSONObject(strRoleinfo);
                // A missing or non-numeric statType throws here and is logged by the catch below.
                int iType = jsonObject.getInt("statType");
                switch (iType) {
                    case 1:
                        submitCreateNewRoleData(jsonObject);
                        break;
                    case 2:
                        submitRoleLevelUpData(jsonObject);
                        break;
                    case 3:
                        submitEnterGameData(jsonObject);
                    default:
                        break;
                }
            }
            catch (JSONException ex) {
                LogUtil.e("JSONObject", ex);
            }
        }
    }

    /**
     * Reads roleId, roleLevel and fightPower as longs and sends them as strings. serverId is read
     * as an int here, while pay reads it as a string.
     */
    public static void submitEnterGameData(JSONObject jsonObject) {
        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setRoleId(String.valueOf(jsonObject.getLong("roleId")));
            gameRoleInfo.setRoleName(jsonObject.getString("roleName"));
            gameRoleInfo.setRoleLevel(String.valueOf(jsonObject.getLong("roleLevel")));
            gameRoleInfo.setServerName(jsonObject.getString("serverName"));
            gameRoleInfo.setServerId(jsonObject.getInt("serverId"));
            gameRoleInfo.setRoleGender(jsonObject.getInt("gender"));
            gameRoleInfo.setPower(String.valueOf(jsonObject.getLong("fightPower")));
            FunPackSdk.getInstance().submitEnterGameData(This,gameRoleInfo);
        }
        catch (JSONException ex) {
            LogUtil.e("JSONObject", ex) ;
        }
        // This sits outside the try, so the Google helper's OnEnterGame runs even when the JSON
        // was incomplete and nothing was submitted to the SDK.
        if(This.mGoogleHelper != null) {
            This.mGoogleHelper.OnEnterGame();
        }
    }

    /**
     * roleCreateTime must fit in an int. The profession is always sent as id "0" with the fixed
     * name "无".
     */
    public static void submitCreateNewRoleData(JSONObject jsonObject) {
        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setRoleId(String.valueOf(jsonObject.getLong("roleId")));
            gameRoleInfo.setRoleName(jsonObject.getString("roleName"));
            gameRoleInfo.setRoleLevel(String.valueOf(jsonObject.getLong("roleLevel")));
            gameRoleInfo.setServerName(jsonObject.getString("serverName"));
            gameRoleInfo.setServerId(jsonObject.getInt("serverId"));
            gameRoleInfo.setRoleGender(jsonObject.getInt("gender"));
            gameRoleInfo.setRoleCreateTime(jsonObject.getInt("roleCreateTime"));
            gameRoleInfo.setRoleProfessionId("0");
            gameRoleInfo.setRoleProfessionName("无");
            FunPackSdk.getInstance().submitCreateNewRoleData(This,gameRoleInfo);
        }
        catch (JSONException ex) {
            LogUtil.e("JSONObject",ex);
        }
    }

    public static void submitRoleLevelUpData(JSONObject jsonObject) {
        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            // The level-up time comes from the device clock in seconds: 1,700,000,000,123 ms
            // divided by 1000 gives 1,700,000,000, which still fits in an int.
            gameRoleInfo.setRoleLevelUpTime((int) (System.currentTimeMillis()/1000));
            gameRoleInfo.setRoleId(String.valueOf(jsonObject.getLong("roleId")));
            gameRoleInfo.setRoleName(jsonObject.getString("roleName"));
            gameRoleInfo.setRoleLevel(String.valueOf(jsonObject.getLong("roleLevel")));
            gameRoleInfo.setServerName(jsonObject.getString("serverName"));
            gameRoleInfo.setServerId(jsonObject.getInt("serverId"));
            gameRoleInfo.setPower(String.valueOf(jsonObject.getLong("fightPower")));
            FunPackSdk.getInstance().submitRoleLevelUpData(This,gameRoleInfo);
        }
        catch (JSONException ex) {
            LogUtil.e("JSONObject",ex) ;
        }
    }

    public static void getUserInfo() {
        FunPackSdk.getInstance().getUserInfo();
    }

    //验证是否为空
    public static Boolean isEmpty(String str) {
        // Whitespace counts as empty: "  " trims to "" and gives true. The result is a boxed
        // Boolean.
        if(str == null||"".equals(str.trim()))
            return true;
        else
            return false;
    }

    //unicode转字符串
    public static String unicodeToChinese(String unicode) {
        // Null or blank input returns "", so "  " becomes "" rather than staying as it was.
        if(isEmpty(unicode)) return "";
        // Matches a literal backslash, then u, then four hex digits. Group 1 is the whole escape
        // and group 2 is the digits.
        String regex ="(\\\\u(\\p{XDigit}{4}))";
        Matcher matcher= Pattern.compile(regex).matcher(unicode);
        while (matcher.find()) {
            String group=matcher.group(2);
            int code=Integer.parseInt(group,16);
            unicode =unicode.replace(matcher.group(1),"" + (char)code);
        }
        return unicode;
    }


    /**
     * Only success, failure and cancel are handled; other codes are ignored. On failure,
     * mOpenLoginUI is set for the activity to act on. On cancel, the third-party login is reopened
     * on the UI thread.
     */
    public static void onLoginResult(PackSdkCode code, String message, LoginResult loginResult) {
        switch (code) {
            case LOGIN_SUCCESS: {
                //登录成功后，调用nativeDo3rdLogin, 并将以下的参数传递给此方法
                final String nickname = loginResult.getUname() == null ? "" : loginResult.getUname();
                // Null uid, uname or sid values become "" so that getBytes below never runs on
                // null. The two channel values are always empty.
                final String userId = loginResult.getUid() == null ? "" : loginResult.getUid();
                final String token =  loginResult.getSid() == null ? "" : loginResult.getSid();
                final String channel = "";
                final String child_channel =  "";
                // The native login call runs on the UI thread, so this handler returns before
                // native code sees the credentials.
                This.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GL2JNILib.nativeDo3rdLogin(nickname.getBytes(), userId.getBytes(), token.getBytes(),
                                channel.getBytes(), child_channel.getBytes());
                    }
                });
                break;
            }
            case LOGIN_FAILUER:
                appGame.mOpenLoginUI = true;
                break;
            case LOGIN_CANCEL:
                This.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        This.Open3rdLogin();
                    }
                });
                break;
        }
    }

    /**
     * Native code is notified of the switch before the null check, so it happens even when there
     * is no login result to pass on. Codes other than SWITCH_ACCOUNT_SUCCESS are ignored.
     */
    public static void onSwitchAccountResult(PackSdkCode code, String message, LoginResult loginResult) {
        switch (code) {
            case SWITCH_ACCOUNT_SUCCESS: {
                GL2JNILib.nativeNotifyMessage(1,0,0,0);
                if(loginResult == null){
                    return;
                }else{
                    //登录成功后，调用nativeDo3rdLogin, 并将以下的参数传递给此方法
                    final String nickname = loginResult.getUname() == null ? "" : loginResult.getUname();
                    final String userId = loginResult.getUid() == null ? "" : loginResult.getUid();
                    final String token =  loginResult.getSid() == null ? "" : loginResult.getSid();
                    final String channel = "";
                    final String child_channel =  "";
                    This.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GL2JNILib.nativeDo3rdLogin(nickname.getBytes(), userId.getBytes(), token.getBytes(),
                                    channel.getBytes(), child_channel.getBytes());
                        }
                    });
                }
                break;
            }
        }

    }


}
