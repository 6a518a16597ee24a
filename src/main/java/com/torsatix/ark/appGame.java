/*
 * Hosts the native OpenGL game in a single full-screen activity and wraps it with the platform UI
 * it needs: a logo and health-notice screen, a splash overlay with progress text and bar, several
 * dialogs, the storage-permission flow, APK download, clipboard and Adjust analytics. Requests
 * from outside the UI thread go through OpenXUIAsyn, which posts to mHandle; there the shared
 * fields mOpenXUIType and mOpenXUIStrParam choose a branch in mOpenXUIRunable. onCreate must run
 * first, because it sets This, DM, the preferences, the helpers and mIs3RdType, which later calls
 * read. The logo animation end starts a chain: OnLogoImageViewAnimEnd, then SDK init or a delayed
 * OnLogoAnimEnd, then the user-agreement or permission prompts. Touches become GL2JNILib calls,
 * and lifecycle events are forwarded to FunPackSdk.
 */
package com.torsatix.ark;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.fungame.superlib.FunPackSdk;
import com.torsatix.ark.google.HttpService;
import com.torsatix.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many fields are static, and the instance stores itself in This, so listeners and static-context
 * code reach the live activity through it. That holds only after onCreate has run.
 */
public class appGame extends Activity {
    /**
     * Both flags gate the storage-permission dialogs: a dialog appears only when mEnablePermission
     * is true and mHasPermission is false, and a grant sets mHasPermission back to true.
     */
    public static boolean mEnablePermission = true;
    public static boolean mHasPermission = true;
    /**
     * Stops a second exit dialog from stacking on the first; either button of that dialog clears
     * it.
     */
    public static boolean mHasExitAlert = false;
    /**
     * These codes are the values onTouchEvent stores in its lookup table and onRecvEventTouch
     * switches on; -1 in that table means the action is ignored.
     */
    public static final int ACTIONTOUCH_DOWN = 0;
    public static final int ACTIONTOUCH_DRAG = 1;
    public static final int ACTIONTOUCH_UP = 2;
    /**
     * Filled with the default display's metrics in onCreate; it stays null before that.
     */
    public static DisplayMetrics DM;
    private static String TAG = "libArk appGame>>:";
    public static appGame This;
    /**
     * When true, the next touch-down opens the third-party login once and clears the flag.
     */
    public static boolean mOpenLoginUI;
    public static boolean mSDKInit;
    /**
     * Set by onInitResult; while non-empty it overrides the FUN_GAME_CHANNEL resource in
     * getStringResourceByName.
     */
    private static String mChannelText = "";
    /**
     * Set by onInitResult; while non-empty it overrides the FUN_GAME_SUB_CHANNEL resource.
     */
    private static String mChannelChildId = "";
    /**
     * When true, getStringResourceByName("showBbs") returns "1" instead of reading the resource.
     */
    public static boolean mShowBbs;
    public static boolean mHasUserAgreement = false;
    /**
     * Preferences file "my_setting"; its key "showUserAgreement" records whether the agreement
     * step is done.
     */
    public static SharedPreferences m_mySharePreferences;
    /**
     * Derived from FUN_GAME_3RD_TYPE in onCreate: 1 stays 1, 2 to 5 become 2, anything else
     * becomes 0. It decides the logo flow, exit handling, the download path and what case 7 of the
     * runnable does.
     */
    public static int mIs3RdType;
    /**
     * Holds the text "null" until Adjust reports a successful session, then holds the reported
     * adid.
     */
    public static String AdjustDeviceId = "null";
    /**
     * Only index 0 is ever checked in the permission result handlers.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    GL2JNIView mView;
    public GoogleHelper mGoogleHelper;
    public static LinearLayout v3rdLogoScreen;
    /**
     * Keeps the go-to-settings dialog so that onActivityResult can dismiss it once the permission
     * is granted.
     */
    private AlertDialog dialog;
    /**
     * The id returned by DownloadManager.enqueue; the completion receiver and downloadMonitor both
     * filter on it.
     */
    private long mDownloadTaskId = 0;
    private DownloadManager mDownloadManager;
    private DeviceHelper mDevice;
    ImageView vImageViewback;
    ProgressBar vProgressBar;
    TextView vTextViewLeftUp;
    TextView vTextViewRightUp;
    TextView vTextViewCenterBottom;
    TextView vTextViewInit;
    ImageView vLogoImageView;
    /**
     * The splash overlay root. Non-null means the progress views exist; HideProgressBar removes it
     * and sets it to null.
     */
    LinearLayout vBackGroundScreen;
    TextView vHealthNoticeView;

    /**
     * Forwards activity resume and pause to Adjust so session tracking follows the foreground
     * state. onCreate registers it only on Android Q and newer.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    }

    /**
     * Created only when an APK download starts; downloadMonitor keeps rescheduling itself only
     * while this is non-null.
     */
    private Handler mDownloadHandler = null;
    /**
     * These four keys get special handling in getStringResourceByName before the string resource
     * lookup.
     */
    final String FUN_GAME_CHANNEL = "FUN_GAME_CHANNEL";
    final String FUN_GAME_SUB_CHANNEL = "FUN_GAME_SUB_CHANNEL";
    final String showBbs = "showBbs";
    final String MobileName = "MobileName";

    /**
     * Built as the activity is constructed, so it posts to the main thread; every UI request below
     * runs on that thread.
     */
    final Handler mHandle = new Handler();
    /**
     * Dispatches one UI request using the last values stored in mOpenXUIType and mOpenXUIStrParam.
     * Codes with no case do nothing, and the string parameter is used only by the cases that pass
     * it on.
     */
    final Runnable mOpenXUIRunable = new Runnable() {
        @Override
        public void run() {
            switch (mOpenXUIType) {
                case 0:
                    Open3rdLogin();
                    break;
                case 1:
                    Handle3rdLogout();
                    break;
                case 4:
                    SdkHelper.showWebView(mOpenXUIStrParam);
                    break;
                case 6:
                    SdkHelper.submitRoleInfo(mOpenXUIStrParam);
                    break;
                case 7:
                    // Code 7 joins a QQ group through SdkHelper only for type 1; every other type
                    // treats the parameter as a URL for the external browser.
                    if (mIs3RdType == 1) {
                        SdkHelper.jonQQGroup(mOpenXUIStrParam);
                    } else {
                        openThirdBrowser(mOpenXUIStrParam);
                    }
                    break;
                case 8:
                    if (mGoogleHelper != null) {
                        mGoogleHelper.OpenVote();
                    }
                    break;
                case 15:
                    SdkHelper.checkUpdate();
                    break;
                case 17:
                    SdkHelper.userAgreed();
                    break;
                case 105:
                    // Codes 105 and 100 show overlay states 6 and 3 with b = 0, so the text
                    // changes but the bar stays hidden.
                    ShowProgressBar(6, 0, 0, 0);
                    break;
                case 18:
                    SdkHelper.showUserCenter();
                    break;
                case 100:
                    ShowProgressBar(3, 0, 0, 0);
                    break;
                case 101:
                    DoOpenErrorDlg(mOpenXUIStrParam);
                    break;
                case 102:
                    DoOpenDownloadApkDlg(mOpenXUIStrParam);
                    break;
                case 109:
                    onCopyText(mOpenXUIStrParam);
                    break;
                case 103:
                    ShowRawProgressBar(mOpenXUIStrParam);
                    break;
                case 107:
                    HideProgressBar();
                    break;
                case 200:
                    OnLogoAnimEnd();
                    break;
                case 202:
                    DoOpenExitAlert();
                    break;
                case 203:
                    ShowRestart();
                    break;
                case 204:
                    DoOpenUpResDlg(mOpenXUIStrParam);
                    break;
            }
        }
    };

    /**
     * onInitResult posts the runnable without setting this field, so it runs whatever code was
     * stored last. OnLogoImageViewAnimEnd stores 200 beforehand, so that path reaches
     * OnLogoAnimEnd unless another request overwrites the code first.
     */
    int mOpenXUIType = 0;
    String mOpenXUIStrParam = null;
    /**
     * Once it is 1, ShowProgressBar returns at once. onCreate and the APK download path reset it
     * to 0 so the overlay can show again.
     */
    int mHideProgress = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set. Together with the
        // fullscreen flag, this removes the title and the status bar area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locks the orientation the activity has when it starts, so rotation does not recreate it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate so the SDK, the listeners and the helpers created
        // below can reach the activity.
        This = this;
        getExternalCacheDir();
        FunPackSdk.getInstance().onCreate(This);

        DM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(DM);

        //for GooglePlatform, init sdk
        mGoogleHelper = new GoogleHelper(this);

        // A missing resource gives an empty string, because getStringResourceByName returns ""
        // when the identifier lookup fails.
        String appToken = getStringResourceByName("adjust_app_token");
        String environment = getStringResourceByName("adjust_app_environment");
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        // Stores the Adjust device id once a session is tracked successfully; until then
        // AdjustDeviceId keeps its "null" text.
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
                AdjustDeviceId = adjustSessionSuccess.adid;
            }
        });
        Adjust.initSdk(config);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
        LayoutInflater factory = getLayoutInflater();

        mEnablePermission = !"0".equals(getStringResourceByName("FUN_GAME_ENABLE_AUTH"));

        m_mySharePreferences = getSharedPreferences("my_setting", MODE_PRIVATE);
        // A value that is not a number keeps the default 1. For example, "3" maps to type 2, "7"
        // maps to type 0, and "abc" maps to type 1.
        String sRet = getStringResourceByName("FUN_GAME_3RD_TYPE");
        int iGamePlatformType = 1;
        try {
            iGamePlatformType = Integer.parseInt(sRet);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG + "libark FUN_GAME_3RD_TYPE is invalid");
        }
        if (iGamePlatformType == 1) {
            mIs3RdType = 1;
        } else if (iGamePlatformType == 2 || iGamePlatformType == 3 || iGamePlatformType == 4 || iGamePlatformType == 5) {
            mIs3RdType = 2;
        } else {
            mIs3RdType = 0;
        }
        mEnablePermission = true;
        mHasPermission = true;

        // Hiding the system bars runs inside try so that a failure leaves the game running with
        // visible bars instead of aborting onCreate.
        try {
            mDecorView = getWindow().getDecorView();
            this.setSystemUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //connect test
        HttpService.errorNotify(This, "CDNTest", "opened");
        HttpService.CDNTest(This, "CDNTest");
        //preload before setContentView is called
        GL2JNILib.preinit();
        // If the GL view cannot be created, the error is only logged, and later calls such as
        // onPause's mView.onPause rely on mView being set.
        try {
            mView = new GL2JNIView(getApplication());
            setContentView(mView);
        } catch (Exception e) {
            LogUtil.e(TAG + "setContentView", e);
            e.printStackTrace();
        }

        mDevice = DeviceHelper.createInstance();
        // Wraps the main thread's existing handler: it logs the throwable and its stack, then
        // delegates, so the normal crash handling still happens afterwards.
        final Thread.UncaughtExceptionHandler previousHandler = getMainLooper().getThread().getUncaughtExceptionHandler();
        getMainLooper().getThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                LogUtil.w(TAG + "MainActivity", throwable);
                LogUtil.w(TAG + Arrays.toString(throwable.getStackTrace()));
                previousHandler.uncaughtException(thread, throwable);
            }
        });
        mHideProgress = 0;
        SdkHelper.setContext(this);
        // For type 0, the logo layout is added over the GL view. The fade from alpha 1 to 0 starts
        // after 3500 ms and lasts 1500 ms, so the logo is fully gone about 5 s in, and its end
        // triggers OnLogoImageViewAnimEnd.
        if (mIs3RdType == 0) {
            v3rdLogoScreen = (LinearLayout) factory.inflate(R.layout.logo, null);
            if (null != v3rdLogoScreen) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addContentView(v3rdLogoScreen, params);
                v3rdLogoScreen.setVisibility(View.VISIBLE);
                vLogoImageView = v3rdLogoScreen.findViewById(R.id.imagelogo);
                vHealthNoticeView = v3rdLogoScreen.findViewById(R.id.text_health_notice);
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
                anim.setDuration(1500);
                anim.setStartOffset(3500);
                anim.setRepeatCount(0);
                anim.setAnimationListener(This.new MyLogoListener());
                vLogoImageView.startAnimation(anim);
            }
            // The splash overlay is inflated but kept hidden before the native UI starts;
            // ShowProgressBar makes it visible later.
            lazyLoadUI(UI_LOAD_TYPE.UI_PROGRESS);
            GL2JNILib.initializeUI();
            mDevice.registerReceivers();
        } else{
            try {
                lazyLoadUI(UI_LOAD_TYPE.UI_PROGRESS);
                GL2JNILib.initializeUI();
                mDevice.registerReceivers();
                // For other types, a 1 ms animation with constant alpha 1 exists only to fire the
                // end callback almost at once, while the splash overlay is made visible.
                AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
                anim.setFillAfter(true);
                anim.setDuration(1);
                anim.setRepeatCount(0);
                anim.setAnimationListener(This.new MyLogoListener());
                vBackGroundScreen.setVisibility(View.VISIBLE);
                vBackGroundScreen.startAnimation(anim);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        // Whenever the system bars become visible again, for example after a swipe, they are
        // hidden again.
        if(null != mDecorView) {
            mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // 系统栏可见性变化时重新隐藏
                    setSystemUI();
                }
            });
        }
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    View mDecorView;

    /**
     * Lays content out edge-to-edge and hides the system bars; a swipe shows them only briefly, as
     * transient bars.
     */
    private void setSystemUI() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * Regaining focus after a dialog or app switch can bring the bars back, so they are hidden
     * again here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.setSystemUI();
    }


    /**
     * Shared by both the logo fade and the splash animation; only the end event matters, and it is
     * routed through This.
     */
    private class MyLogoListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {


        }

        @Override
        public void onAnimationEnd(Animation animation) {
            appGame.This.OnLogoImageViewAnimEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Both values take the same path in lazyLoadUI.
     */
    enum UI_LOAD_TYPE {UI_ALL, UI_PROGRESS};

    /**
     * Does nothing while the overlay exists, so repeated calls are cheap. Otherwise it inflates
     * the splash layout, caches its views, picks the background by trimmed app name, and adds it
     * hidden on top of the current content.
     */
    private void lazyLoadUI(UI_LOAD_TYPE loadFlag) {
        if ((loadFlag == UI_LOAD_TYPE.UI_PROGRESS || loadFlag == UI_LOAD_TYPE.UI_ALL) && null == vBackGroundScreen) {
            vBackGroundScreen = (LinearLayout) getLayoutInflater().inflate(R.layout.splash, null);
            vImageViewback = vBackGroundScreen.findViewById(R.id.imageback);
            vProgressBar = vBackGroundScreen.findViewById(R.id.buildRes_progress);
            vTextViewLeftUp = vBackGroundScreen.findViewById(R.id.text_res_left_up);
            vTextViewRightUp = vBackGroundScreen.findViewById(R.id.text_res_right_up);
            vTextViewCenterBottom = vBackGroundScreen.findViewById(R.id.text_res_center_bottom);
            vTextViewInit = vBackGroundScreen.findViewById(R.id.text_init_desc);

            String appName = getApplicationContext().getString(R.string.app_name).trim();
            if ("仙国志".equals(appName))
                vImageViewback.setImageResource(R.drawable.splash_xgz);
            else
                vImageViewback.setImageResource(R.drawable.splash_default);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(vBackGroundScreen, params);
            vBackGroundScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the logo screen and shows the overlay in state 0, where the default case clears the
     * texts and hides the bar. With GoogleHelper present, only the permission prompt may follow.
     * The AD_FUN_YUNBU channel stops here. Otherwise the agreement is shown until the preference
     * reads "ok", and after that the app marks agreement and maybe asks for permission.
     */
    void OnLogoAnimEnd()             //开屏动画播放结束
    {
        if (null != v3rdLogoScreen) {
            v3rdLogoScreen.setVisibility(View.GONE);
            vHealthNoticeView.setVisibility(View.GONE);
            ((ViewGroup) v3rdLogoScreen.getParent()).removeView(v3rdLogoScreen);
            v3rdLogoScreen = null;
        }
        ShowProgressBar(0, 0, 0, 0);

        if (mGoogleHelper != null) //谷歌渠道不需要免责条款
        {
            if (mEnablePermission && !mHasPermission)
                showDialogTipUserRequestPermission();
            return;
        }
        //此渠道不允许显示用户协议
        if (this.getStringResourceByName(FUN_GAME_CHANNEL).equals("AD_FUN_YUNBU")) {
            return;
        }
        String showStr = m_mySharePreferences.getString("showUserAgreement", "");
        if (!showStr.equals("ok")) {
            SdkHelper.showUserAgreement();
            return;
        }

        SdkHelper.userAgreed();
        if (mEnablePermission && !mHasPermission)
            showDialogTipUserRequestPermission();
    }


    /**
     * commit writes synchronously, so the flag is saved before the permission prompt can appear.
     * The AD_FUN_YUNBU channel marks the permission as held without asking.
     */
    public void SetShowUserAgreementState()             //设置已经显示过用户协议
    {
        SharedPreferences.Editor editor = m_mySharePreferences.edit();
        editor.putString("showUserAgreement", "ok");
        editor.commit();

        if (this.getStringResourceByName(FUN_GAME_CHANNEL).equals("AD_FUN_YUNBU")) {
            mHasPermission = true;
            return;
        }
        if (mEnablePermission && !mHasPermission)
            showDialogTipUserRequestPermission();
    }

    /**
     * Called once the SDK has initialised; it stores the channel data that later overrides
     * resource lookups, then posts the runnable with whatever code is currently stored.
     */
    public void onInitResult(String channeltext, String channelchildid, boolean isAgree, boolean showbbs) {
        mChannelText = channeltext;
        mChannelChildId = channelchildid;
        mShowBbs = showbbs;
        mSDKInit = true;
        mHandle.postDelayed(mOpenXUIRunable, 1);
    }

    /**
     * Uses binary units and shows decimals only up to 100. For example, 500 gives "500 B", 1536
     * gives "1.5 KB", and 157286400 gives 150.0, which is above 100, so "150 MB". String.format
     * uses the default locale, so the decimal separator can differ between devices.
     */
    public String convertFileSize(long size) {

        long kb = 1024;

        long mb = (kb * 1024);

        long gb = (mb * 1024);

        if (size >= gb) {

            return String.format("%.1f GB", (float) size / gb);

        } else if (size >= mb) {

            float f = (float) size / mb;

            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);

        } else if (size >= kb) {

            float f = (float) size / kb;

            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);

        } else

            return String.format("%d B", size);

    }

    /**
     * nPro picks the texts; a and b are progress and total, and speed is in bytes per second,
     * shown divided by 1024. The bar shows a / b as a percentage: a = 512, b = 1024 gives 50. With
     * b at 0 or below, the bar is hidden.
     */
    void ShowProgressBar(int nPro, int a, int b, int speed) {
        if (mHideProgress != 0) {
            return;
        }

        // Recreates the overlay if HideProgressBar removed it; that only happens once
        // mHideProgress has been reset to 0.
        if (null == vBackGroundScreen || null == vProgressBar) {
            lazyLoadUI(UI_LOAD_TYPE.UI_PROGRESS);
        }

        String rightMsg = "";

        switch (nPro) {
            case 1:
                rightMsg = (b > 0) ? String.format("%s/%s", convertFileSize(a), convertFileSize(b)) : rightMsg;
                vTextViewRightUp.setText(rightMsg);
                vTextViewLeftUp.setText(R.string.res_zip_decompress_title);
                vTextViewCenterBottom.setText(R.string.res_zip_decompress_desc);
                break;
            case 2:
                vTextViewLeftUp.setText(R.string.app_game_init);
                vTextViewCenterBottom.setText(R.string.app_game_hello);
                break;
            case 3:
                vTextViewInit.setText("");
                vTextViewLeftUp.setText(R.string.res_check_update);
                break;
            case 4:
                vTextViewInit.setText("");
                rightMsg = (b > 0) ? String.format("%s/%s", convertFileSize(a), convertFileSize(b)) : rightMsg;
                vTextViewRightUp.setText(rightMsg);
                vTextViewLeftUp.setText(R.string.res_download_process);
                break;
            case 5:
                vTextViewLeftUp.setText(String.format(getResources().getString(R.string.res_download_BytesReceived), speed / 1024));
                vTextViewCenterBottom.setText(R.string.res_download_end);
                break;
            case 6:
                vTextViewLeftUp.setText("");
                vTextViewCenterBottom.setText(R.string.app_game_hello);
                vTextViewRightUp.setText("");
                break;
            case 7:
                vTextViewRightUp.setText("");
                vTextViewLeftUp.setText("");
                vTextViewCenterBottom.setText(R.string.invalid_space_size);
                break;
            case 8:
                rightMsg = (b > 0) ? String.format("%s/%s", convertFileSize(a), convertFileSize(b)) : "";
                vTextViewRightUp.setText(rightMsg);
                vTextViewLeftUp.setText(R.string.res_download_process);
                vTextViewCenterBottom.setText("");
                break;
            case 9:
                vTextViewInit.setText("");
                vTextViewCenterBottom.setText("");
                // State 9 shows raw counts rather than byte sizes, for example a = 3, b = 10 gives
                // "3/10".
                rightMsg = (b > 0) ? String.format("%s/%s", a, b) : rightMsg;
                vTextViewRightUp.setText(rightMsg);
                vTextViewLeftUp.setText(R.string.res_download_process);
                break;
            case 10:
                vTextViewInit.setText("");
                vTextViewLeftUp.setText(R.string.res_download_failed);
                break;
            case 11:
                vTextViewInit.setText("");
                // State 11 expects a in hundredths of a percent with b = 10000: a = 4567 shows
                // "46%" as text, while the bar gets (int) 45.67, which is 45.
                rightMsg = (b > 0) ? String.format("%.0f%%", a / 100.0f) : rightMsg;
                vTextViewRightUp.setText(rightMsg);
                vTextViewLeftUp.setText(R.string.res_download_process);
                break;
            default:
                vTextViewLeftUp.setText("");
                vTextViewCenterBottom.setText("");
                break;
        }

        // The overlay is made visible for every state, including unknown ones, which fall to the
        // default case and clear the left and bottom texts.
        vBackGroundScreen.setVisibility(View.VISIBLE);
        if (b > 0) {
            vProgressBar.setVisibility(View.VISIBLE);
            vProgressBar.setSecondaryProgress(100);
            vProgressBar.setProgress((int) (a / (float) b * 100.0f));
        } else {
            vProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Expects JSON with integer keys progress, count and speed; a missing key throws
     * JSONException, which is logged, and nothing is shown. progress is read in hundredths of a
     * percent against 10000, through state 11. A null parameter closes the overlay instead.
     */
    public void ShowRawProgressBar(String param) {
        try {
            if (null != param) {
                JSONObject obj = new JSONObject(param);
                int progress = obj.getInt("progress");
                int count = obj.getInt("count");
                int speed = obj.getInt("speed");
                ShowProgressBar(11, progress, 10000, speed);
            } else          //param为空，关闭进度条
            {
                HideProgressBar();
            }
        } catch (JSONException e) {
            LogUtil.e(TAG + "JSONObject", e);
        }
    }

    public void HideXUIProgressBarAsyn() {
        OpenXUIAsyn(107, null);
    }

    /**
     * The type and parameter are written inside the posted runnable, on the main thread, so each
     * request dispatches with its own values even when calls come from other threads.
     */
    public void OpenXUIAsyn(final int Type, final String strParam) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mOpenXUIType = Type;
                mOpenXUIStrParam = strParam;
                mOpenXUIRunable.run();
            }
        });
    }

    /**
     * Sets the hide flag before removing anything, so later ShowProgressBar calls stay silent.
     * Nulling the view references makes lazyLoadUI inflate a fresh overlay if the flag is reset.
     */
    public void HideProgressBar() {
        mHideProgress = 1;
        if (null != vBackGroundScreen) {
            vBackGroundScreen.setVisibility(View.GONE);
            ((ViewGroup) vBackGroundScreen.getParent()).removeView(vBackGroundScreen);
            vBackGroundScreen = null;

            vImageViewback = null;
            vProgressBar = null;
            vTextViewLeftUp = null;
            vTextViewRightUp = null;
            vTextViewCenterBottom = null;
            vTextViewInit = null;
        }
    }

    /**
     * For type 0, the logo is swapped for the health notice and code 200 runs after 2000 ms, which
     * leads to OnLogoAnimEnd. Type 1 only starts SDK init. Type 2 starts init and reports the
     * result at once, which posts the stored code 200.
     */
    void OnLogoImageViewAnimEnd()             //开屏动画播放结束
    {
        if (null != vLogoImageView && mIs3RdType == 0) {
            vLogoImageView.setVisibility(View.GONE);
            vHealthNoticeView.setVisibility(View.VISIBLE);
            vHealthNoticeView.setText(R.string.health_notice);
        }
        mOpenXUIType = 200;
        if (mIs3RdType == 1) {
            SdkHelper.init(this);
        } else if (mIs3RdType == 2) {
            SdkHelper.init(this);
            this.onInitResult("", "", false, false);
        } else {
            mHandle.postDelayed(mOpenXUIRunable, 2000);
        }
    }

    public void OpenXUI(final int type, final String strParam) {
        OpenXUIAsyn(type, strParam);
    }

    /**
     * Maps the JSON type to a dialog: 1 is a download error with retry, 2 is low storage with
     * retry, 3 is a mobile network warning with OK, and 4 requests the storage permission instead.
     * Other types, or JSON that fails to parse, leave no message, so native message 3 is sent at
     * once without a dialog. Confirming the dialog also sends message 3.
     */
    public void DoOpenErrorDlg(String param) {
        int nTitleResid = R.string.game_error_title;
        int nButtonResid = 0;
        int nMessageResid = 0;
        int errorType = 1;

        try {
            JSONObject obj = new JSONObject(param);
            errorType = obj.getInt("type");

            if (errorType == 3) {
                nTitleResid = R.string.game_mobile_network_warning_title;
                nMessageResid = R.string.game_mobile_network_warning;
                nButtonResid = R.string.gma_ok;
            } else if (errorType == 2) {
                nMessageResid = R.string.invalid_space_size;
                nButtonResid = R.string.game_error_retry;
            } else if (errorType == 4) {
                startRequestPermission();
                return;
            } else if (errorType == 1) {
                nMessageResid = R.string.game_download_err_warning;
                nButtonResid = R.string.game_error_retry;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG + "JSONObject", e);
        }

        LogUtil.w(TAG + "DoOpenErrorDlg: " + param + "  errorType:" + errorType + " " + nMessageResid);
        if (nMessageResid == 0) {
            GL2JNILib.nativeNotifyMessage(3, 0, 0, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(nTitleResid);
            builder.setMessage(nMessageResid);
            builder.setPositiveButton(nButtonResid,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            GL2JNILib.nativeNotifyMessage(3, 0, 0, 0);
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
            if (errorType == 3)             //网络探测提示
            {
                Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the player must choose: download sends native message 4,
     * and exit goes through doExit.
     */
    public void DoOpenUpResDlg(String strTip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.game_res_update_title);
        builder.setMessage(strTip);
        builder.setPositiveButton(getResources().getString(R.string.btn_text_download_res),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GL2JNILib.nativeNotifyMessage(4, 0, 0, 0);
                    }
                }
        );
        builder.setNegativeButton(getResources().getString(R.string.btn_text_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doExit();
                    }
                });
        builder.show();
    }

    String mTempStrUrl;

    /**
     * Expects JSON with "url" and "tip"; a null parameter or a missing url does nothing. Type 1
     * downloads to the public Downloads folder as appGame.apk, deleting any older file first,
     * shows overlay state 4 and polls every second. Type 2 opens the URL in a browser, and type 0
     * does nothing.
     */
    public void DoOpenDownloadApkDlg(String param) {
        if (null == param) {
            return;
        }

        mTempStrUrl = null;
        try {
            JSONObject obj = new JSONObject(param);
            mTempStrUrl = obj.getString("url");
            String strTip = obj.getString("tip");
        } catch (JSONException e) {
            LogUtil.e(TAG + "JSONObject", e);
        }

        if (null != mTempStrUrl) {
            if (mIs3RdType == 1) {
                final String DownPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                final String filePathName = DownPath + "appGame.apk";
                final Uri uri = Uri.parse("file://" + filePathName);
                File f = new File(filePathName);
                if (f.exists())                         //如果文件已经存在则删除文件
                {
                    f.delete();
                }

                //下载
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mTempStrUrl));
                request.setDescription(This.getString(R.string.btn_text_open_downlodUrl));
                request.setTitle(This.getString(R.string.app_name));
                request.setDestinationUri(uri);
                mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                mDownloadTaskId = mDownloadManager.enqueue(request);
                //监听
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The completion broadcast covers every download on the device, so events
                        // for other ids are ignored. On a match, the installer opens through a
                        // FileProvider URI, then the receiver unregisters itself and the activity
                        // finishes.
                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadTaskId) {
                            return;
                        }
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(FileProvider.getUriForFile(This, getPackageName() + ".fileprovider", f), "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(install);
                        unregisterReceiver(this);
                        finish();
                    }
                };

                // Clears the hide flag so the download progress can appear even after the overlay
                // was closed earlier.
                mHideProgress = 0;
                ShowProgressBar(4, 0, 0, 0);
                this.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                mDownloadHandler = new Handler();
                mDownloadHandler.postDelayed(downloadMonitor, 1000);
            } else if (mIs3RdType == 2) {
                LogUtil.d(TAG + "ark open download url:" + mTempStrUrl);
                openThirdBrowser(mTempStrUrl);
            }
        }
    }

    /**
     * GoogleHelper takes priority whenever it exists; SdkHelper handles login only when it is
     * null.
     */
    public void Open3rdLogin() {
        if (null != mGoogleHelper) {
            mGoogleHelper.TryLogin(true);
        } else {
            SdkHelper.login();
        }
    }

    public void Handle3rdLogout() {
        if (null != mGoogleHelper) {
            mGoogleHelper.TryLogout();
        } else {
            SdkHelper.logout();
        }
    }

    /**
     * Sign-in request codes go to GoogleHelper. Every other result goes to FunPackSdk, and code
     * 123, the return from app settings, checks the storage permission again: still denied reopens
     * the settings dialog, granted dismisses it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GoogleHelper.RC_SIGN_IN || requestCode == GoogleHelper.RC_SIGN_IN_UI) {
            mGoogleHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            FunPackSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            if (mEnablePermission && requestCode == 123) {
                try {
                    int r = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        showDialogTipUserGoToAppSetting();
                    } else {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG + "onActivityResult", e);
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL view must pause and resume along with the activity, or rendering continues in the
        // background.
        mView.onPause();
        FunPackSdk.getInstance().onPause(This);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
        FunPackSdk.getInstance().onResume(This);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FunPackSdk.getInstance().onStop(This);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FunPackSdk.getInstance().onStart(This);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FunPackSdk.getInstance().onRestart(This);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FunPackSdk.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Unregisters the device receivers and stops the download polling so no callback runs against
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        mDevice.unregisterReceivers();
        if (mDownloadHandler != null)
            mDownloadHandler.removeCallbacks(downloadMonitor);
        super.onDestroy();
        FunPackSdk.getInstance().onDestroy(This);
        mGoogleHelper.destroy();
    }

    /**
     * super.onBackPressed is not called, so back does not finish the activity; the native side
     * gets message 2 and decides what to do.
     */
    @Override
    public void onBackPressed() {
        GL2JNILib.nativeNotifyMessage(2, 0, 0, 0);
        FunPackSdk.getInstance().onBackPressed();
    }

    /**
     * With a third-party SDK, that is types 1 and 2, the SDK's own exit flow is used. Type 0 shows
     * a confirm dialog that cannot be cancelled, guarded so only one is open at a time.
     */
    public void DoOpenExitAlert() {
        if (mIs3RdType != 0)            //使用三方SDK
        {
            FunPackSdk.getInstance().exit(this);
            return;
        }

        if (mHasExitAlert) {
            return;
        }
        mHasExitAlert = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.exit_game_content_tip));
        builder.setPositiveButton(getResources().getString(R.string.gma_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mHasExitAlert = false;
                        doExit();
                    }
                }
        );

        builder.setNegativeButton(getResources().getString(R.string.gma_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mHasExitAlert = false;
                    }
                });
        builder.show();
    }

    /**
     * Only type 0 ends the process with System.exit(0); for other types, leaving the app is up to
     * FunPackSdk.exit.
     */
    public void doExit() {
        FunPackSdk.getInstance().exit(this);
        if (mIs3RdType == 0) {
            System.exit(0);
        }
    }

    /**
     * Stores code 203 and posts the runnable directly, which ends in ShowRestart.
     */
    public void Restart() {
        mOpenXUIType = 203;
        mHandle.post(mOpenXUIRunable);
    }

    /**
     * Schedules the app's launch intent through AlarmManager for the current time, then exits, so
     * the app starts again in a new process. FLAG_IMMUTABLE is required for PendingIntent on newer
     * Android versions. If scheduling fails, the app still exits.
     */
    public void ShowRestart() {
        try {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0
                    , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        doExit();
    }


    /**
     * The table is indexed by the masked action: DOWN and POINTER_DOWN map to down, UP, CANCEL and
     * POINTER_UP map to up, and MOVE maps to drag; the -1 entries are ignored. Returning true
     * consumes every touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] aryActionType = {ACTIONTOUCH_DOWN, ACTIONTOUCH_UP, ACTIONTOUCH_DRAG, ACTIONTOUCH_UP, -1, ACTIONTOUCH_DOWN, ACTIONTOUCH_UP, -1, -1, -1};
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index sits in the bits above ACTION_POINTER_ID_SHIFT, which is 8:
                // for action 0x0105 (POINTER_DOWN), the index is 1. That index is passed where the
                // other branch passes the pointer id.
                final int pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                onRecvEventTouch(aryActionType[action & MotionEvent.ACTION_MASK],
                        (int) event.getX(pointerIndex), (int) event.getY(pointerIndex),
                        pointerIndex);
                break;
            default:
                // Only the first two pointers are forwarded, each with its stable pointer id.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (i < 2) {
                        onRecvEventTouch(aryActionType[action & MotionEvent.ACTION_MASK],
                                (int) (event.getX(i)), (int) (event.getY(i)), event.getPointerId(i));
                    }
                }
                break;
        }

        return true;
    }

    /**
     * A touch-down also opens a pending login and hides the keyboard before the press reaches the
     * native side.
     */
    void onRecvEventTouch(int nEventType, int nX, int nY, int nPointID) {
        switch (nEventType) {
            case ACTIONTOUCH_DOWN:
                if (mOpenLoginUI) {
                    mOpenLoginUI = false;
                    Open3rdLogin();
                }
                GL2JNILib.hideKeyboard();
                GL2JNILib.touchPressed(nX, nY, nPointID);
                break;
            case ACTIONTOUCH_DRAG:
                GL2JNILib.touchMoved(nX, nY, nPointID);
                break;
            case ACTIONTOUCH_UP:
                GL2JNILib.touchReleased(nX, nY, nPointID);
                break;
            default:
                break;
        }
    }

    public GL2JNIView GetView() {
        return this.mView;
    }

    /**
     * The special keys are checked first; then the name is looked up as a string resource in this
     * package. An unknown name returns "" rather than throwing.
     */
    public String getStringResourceByName(String name) {
        if (FUN_GAME_CHANNEL.equals(name) && !SdkHelper.isEmpty(mChannelText)) {
            return mChannelText;
        } else if (FUN_GAME_SUB_CHANNEL.equals(name) && !SdkHelper.isEmpty(mChannelChildId)) {
            return mChannelChildId;
        } else if (showBbs.equals(name) && mShowBbs) {
            return "1";
        } else if (MobileName.equals(name)) {
            //Build.BOARD  # The name of the underlying board, like "goldfish".主板名字
            //Build.BRAND  # The consumer-visible brand with which the product/hardware will be associated, if any.产品品牌 like "generic"
            //Build.DEVICE # The name of the industrial design. 设备名字  like "generic"
            //Build.FINGERPRINT
            //Build.MODEL # The end-user-visible name for the end product. 机型 Nexus5  gm5  "g710-un00"
            //Build.PRODUCT # The name of the overall product. 产品名字 like "sdk"
            LogUtil.d(TAG + "#===========android.os.Build.MODEL" + android.os.Build.MODEL);
            return android.os.Build.MODEL;
        }

        String packageName = this.getPackageName();
        int resId = this.getResources().getIdentifier(name, "string", packageName);
        if (resId <= 0)
            return "";
        return this.getString(resId);
    }

    /**
     * Returns the Settings.Secure ANDROID_ID for this device.
     */
    public String getDeviceIdStr() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Joins the two channel values with a comma; before onInitResult both are empty, so the result
     * is ",".
     */
    public String getChanelInfo() {
        return String.format("%s,%s", mChannelText, mChannelChildId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FunPackSdk.getInstance().onNewIntent(intent);
    }

    /**
     * The cancel button reopens this same dialog and the dialog cannot be cancelled, so the only
     * way forward is the permission request.
     */
    void showDialogTipUserRequestPermission() {
        if (!mEnablePermission)
            return;
        new AlertDialog.Builder(this).setTitle(R.string.gma_permision_storage)
                .setMessage(R.string.gma_permision_content)
                .setPositiveButton(R.string.gma_permision_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                }).setNegativeButton(R.string.gma_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialogTipUserRequestPermission();
            }
        }).setCancelable(false).show();

    }


    /**
     * Request code 321 must match the case in onRequestPermissionsResult.
     */
    private void startRequestPermission() {
        if (!mEnablePermission)
            return;
        try {
            ActivityCompat.requestPermissions(this, permissions, 321);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A denial without a rationale, as when "don't ask again" is set, leads to the app-settings
     * dialog; a denial with a rationale asks again. A grant sets mHasPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!mEnablePermission)
            return;
        FunPackSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:
                try {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                        //判断是否勾选禁止后不再询问
                        if (!shouldShowRequest) {
                            showDialogTipUserGoToAppSetting();
                        } else
                            showDialogTipUserRequestPermission();
                    } else {
                        mHasPermission = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The dialog is kept in the field so onActivityResult can dismiss it. Cancel finishes the
     * activity.
     */
    private void showDialogTipUserGoToAppSetting() {
        if (!mEnablePermission)
            return;
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.gma_permision_storage)
                .setMessage(R.string.gma_permision_content_setting)
                .setPositiveButton(R.string.gma_permision_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                }).setNegativeButton(R.string.gma_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }).setCancelable(false).show();

    }


    /**
     * Opens this app's details screen with request code 123, which onActivityResult watches for.
     */
    private void goToAppSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 123);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取当前可用内存，返回格式化后的大小字符串。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static String getAvailMemory(Context context) {
        // availMem is in bytes and formatted with the platform Formatter.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * 获取系统总内存,返回格式化后的大小字符串
     */
    public static String getTotalMemory(Context context) {
        // The first line of /proc/meminfo is expected to look like "MemTotal: 3809876 kB"; the
        // second token times 1024 gives bytes. An I/O failure leaves 0, which is formatted as a
        // zero size.
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            initial_memory = Integer.parseInt(
                    localBufferedReader.readLine().split("\\s+")[1]) * 1024L;
            localBufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Formatter.formatFileSize(context, initial_memory);
    }

    /**
     * Uses the app-specific external files directory when storage is mounted and internal files
     * otherwise, and creates the directory if it is missing.
     */
    public String getSDRoot() {
        String savePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //SD卡状态是否正常,如果为true,及读写状态正常
           savePath = this.getExternalFilesDir("").getAbsolutePath();
        }else{
            savePath = this.getFilesDir().getAbsolutePath(); //getFilesDir是内部数据存储路径，专属于当前App
        }
        
        File f = new File(savePath);
        if(!f.exists())
            f.mkdirs();
        return savePath;
    }

    /**
     * Expects JSON with trackName and eventName; getString throws when either is missing, and that
     * is caught and logged. Only "adjust" is handled; revenue is optional, and its currency
     * defaults to "USD".
     */
    public void traceEvent(String param){
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(param);
            String trackName = jsonObj.getString("trackName");
            String event_name = jsonObj.getString("eventName");
            if (trackName == null || event_name == null || trackName.isEmpty() || event_name.isEmpty()) {
                LogUtil.w(TAG + " trace event json has no key:trackName or eventName.");
                return;
            }
            if (trackName.equals("adjust")) {
                AdjustEvent event = new AdjustEvent(event_name);
                LogUtil.i(TAG + "trackEvent, Adjust, eventName:" + event_name);
                if(jsonObj.has("revenue")){
                    double revenue = jsonObj.getDouble("revenue");
                    LogUtil.i(TAG + "trackEvent revenue:" + revenue);
                    String currency = "USD";
                    if (jsonObj.has("currency")) {
                        currency = jsonObj.getString("currency");
                    }
                    event.setRevenue(revenue, currency);
                }
                Adjust.trackEvent(event);
            } else {
                LogUtil.w(TAG + "traceEvent: unknow traceName:" + trackName);
            }
        } catch (JSONException e) {
            LogUtil.w(TAG + "traceEvent: json decode error:" + e.getMessage());
        }
    }

    public void openThirdBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Passes the URL through Uri.parse unchanged and lets the platform pick an app that
        // handles it.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void onCopyText(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        LogUtil.d("copyText: " + text);
        // The text goes onto the clipboard as plain text under the label "label"; the call is
        // skipped when the clipboard service is null.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("label", text));
        }
    }

    /**
     * Polls the download once a second until mDownloadHandler is null. A running download shows
     * state 4 with byte counts; a failure shows state 10. The total is -1 until it is known, so
     * the bar stays hidden until then.
     */
    private Runnable downloadMonitor = new Runnable() {
        public void run() {
            update();
            if (mDownloadHandler == null)
                return;
            mDownloadHandler.postDelayed(this, 1000);
        }

        void update() {
            Cursor c = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadTaskId);
                c = mDownloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_RUNNING) {
                        int downloadedBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int totalBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        ShowProgressBar(4, downloadedBytes, totalBytes, 0);
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        ShowProgressBar(10, 0, 0, 0);
                    }
                }
            } finally {
                // The cursor is closed in finally, so an exception while reading columns cannot
                // leak it.
                if (c != null) {
                    c.close();
                }
            }
        }
    };

}
