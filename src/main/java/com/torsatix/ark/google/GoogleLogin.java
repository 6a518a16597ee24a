/*
 * Wraps Google Sign-In for the game activity and hands each signed-in account to GoogleHelper as a
 * LoginResult. init must run first: it builds the single GoogleSignInClient, and every public
 * entry point except onActivityResult returns without effect while that client is null. startLogin
 * shows the interactive sign-in screen. autoLogin and bindAccount try the cached account and then
 * a silent sign-in. All of these outcomes pass through handleTask or handleSignInResult, which
 * call Helper.onGoogleLogined on success. On failure they report the error to the server, and the
 * caller falls back to Helper.TryLogin(false).
 */
package com.torsatix.ark.google;

import android.content.Intent;

import com.fungame.superlib.common.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.torsatix.ark.GoogleHelper;
import com.torsatix.ark.appGame;
import com.torsatix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance, so sign-in state is shared by every caller.
 */
public class GoogleLogin {

    private static final GoogleLogin instance = new GoogleLogin();
    public static GoogleLogin getInstance() {
        return instance;
    }
    private GoogleLogin() {
    }

    private appGame activity;
    private GoogleHelper Helper;
    private GoogleSignInClient _googleSignInClient;
    /**
     * Never assigned after this, so init always builds on DEFAULT_SIGN_IN rather than the games
     * sign-in options.
     */
    private boolean _isGameSignin = false;
    private boolean _isBindAccount = false;
    private static final String TAG = "libArk GoogleLogin:";

    /**
     * The guard makes only the first call take effect; after onDestroy clears activity, a later
     * call rebuilds the client. The ID token is requested for the client ID read from the
     * GOOGLE_OAUTH_CLIENT_ID string resource.
     */
    public void init(GoogleHelper helper, appGame activity) {
        if (this.activity != null){
            return;
        }
        this.activity = activity;
        this.Helper = helper;
        String google_client_id = activity.getStringResourceByName("GOOGLE_OAUTH_CLIENT_ID");

        LogUtil.i(TAG + ",google_client_id:" + google_client_id);

        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(_isGameSignin ? GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN : GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google_client_id)
                .requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();

        _googleSignInClient = GoogleSignIn.getClient(this.activity, gso);

    }

    public void startLogin() {
        if(_googleSignInClient == null) {
            return;
        }
        _isBindAccount = false;
        LogUtil.i(TAG + "goole start funsdk_login");
        Intent signInIntent = _googleSignInClient.getSignInIntent();
        // The result comes back through the activity's onActivityResult under
        // GoogleHelper.RC_SIGN_IN, which must be forwarded to this class's onActivityResult.
        activity.startActivityForResult(signInIntent, GoogleHelper.RC_SIGN_IN);
    }

    public void bindAccount() {
        if(_googleSignInClient == null) {
            return;
        }
        _isBindAccount = true;
        // A cached account skips the network round trip and goes straight to handleSignInResult.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            handleSignInResult(account);
        } else {
            _googleSignInClient.silentSignIn().addOnCompleteListener(
                    activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (!handleTask(task)) {
                                Helper.TryLogin(false);
                            }
                        }
                    });
        }
    }

    public void autoLogin() {
        if(_googleSignInClient == null) {
            return;
        }
        _isBindAccount = false;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            handleSignInResult(account);
        } else {
            _googleSignInClient.silentSignIn().addOnCompleteListener(
                    activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (!handleTask(task)) {
                                Helper.TryLogin(false);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only when the task holds an account, which has then already been passed on to
     * the helper. Returns false after an ApiException, and the caller then decides the fallback.
     */
    public boolean handleTask(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            LogUtil.i(TAG + "GoogleSignInAccount: " + account);
            handleSignInResult(account);
            return true;
        } catch (ApiException e) {

            // Pairs the numeric status with its readable name so the server-side report can be
            // read without a lookup table.
            String msg = "google sign in failed code: " + e.getStatusCode() + ", " + GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode());

            HttpService.errorNotify(activity,null, msg);

            LogUtil.w(TAG + msg);
        }
        return false;
    }

    private void handleSignInResult(GoogleSignInAccount account) {
        String googleId = account.getId();
        String googleSid = account.getIdToken();

        LoginResult ark_login_result = new LoginResult();
        ark_login_result.setUid(account.getId());
        // If the account has no email, Java string concatenation makes this "null::1".
        ark_login_result.setUname(account.getEmail() + "::1");
        ark_login_result.setSid(googleSid);

        LogUtil.d(TAG + "!!!!!! ark login done");
        Helper.onGoogleLogined(ark_login_result, googleId);

    }

    /**
     * Expects JSON such as {"code":0,"data":{"gameToken":"t"}}, where uid, uname and nickname all
     * become "t" and sid is a fixed string. Any nonzero code, missing key or parse error yields
     * null.
     */
    private LoginResult handleGameLoginResult(String result) {
        try {

            JSONObject resJson = new JSONObject(result);

            int code = resJson.getInt("code");

            if (code != 0) {
                LogUtil.w(TAG + "google token login response error. code=" + code);
                return null;
            }

            JSONObject data = resJson.getJSONObject("data");

            String token = data.getString("gameToken");

            LoginResult lr = new LoginResult();
            lr.setUid(token);
            lr.setUname(token);
            lr.setuNickName(token);
            lr.setSid("8fun_base_token");

            return lr;

        } catch (JSONException jerr) {
            LogUtil.w(TAG + "json decode error:" + jerr.getMessage());
        } catch (Exception err) {
            LogUtil.w(TAG + "http request error:" + err.getMessage());
        }
        return null;

    }

    public void logout() {
        if(_googleSignInClient == null) {
            return;
        }
        _googleSignInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Reports the switch as successful whether or not the sign-out task
                        // succeeded.
                        Helper.onSwitchAccountResult(true);
                    }
                });
    }

    private void revokeAccess() {
        if(_googleSignInClient == null) {
            return;
        }
        _googleSignInClient.revokeAccess()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    public void onActivityResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!handleTask(task)) {
            Helper.TryLogin(false);
        }
    }

    public void onDestroy() {
        activity = null;
        _googleSignInClient = null;
    }

    private void validateServerClientID(String serverClientId) {
        String suffix = ".apps.googleusercontent.com";
        // Trims surrounding whitespace before the suffix check and only logs a mismatch, so
        // execution continues either way.
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;
            LogUtil.e(TAG + message);
        }
    }
}
