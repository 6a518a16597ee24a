/*
 * Sends the game's HTTP reports and payment callbacks with OkHttp, each request built with a fresh
 * client. errorNotify packs device details, the local IP, the user and a message into one GET
 * query. payNotify and payPurchasedNotify POST purchase data and report success to an
 * IBoolCallBack. loginNotify exchanges a token for the server's response text through an
 * IStringCallBack. Blocking calls run on a new thread per request, and loginNotify uses OkHttp's
 * own async dispatch. Because of this, callbacks arrive off the caller's thread, except for the
 * early failures that are invoked directly.
 */
package com.torsatix.ark.google;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsatix.ark.appGame;
import com.torsatix.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpService {

    /**
     * The SDK value is stored as an int and the other values as strings. The result is nested
     * under "device" in error reports.
     */
    private static JSONObject getSystemDetail(){
        JSONObject detail = new JSONObject();

        detail.put("BRAND", Build.BRAND);
        detail.put("MODEL", Build.MODEL);
        detail.put("SDK", Build.VERSION.SDK_INT);
        detail.put("VERSION", Build.VERSION.RELEASE);
        detail.put("LANGUAGE", Locale.getDefault().getLanguage());

        return detail;
    }

    /**
     * Returns "" when neither mobile nor Wi-Fi is connected, and "unknown" if any lookup throws.
     * The mobile branch is checked first, so it wins when both networks are connected.
     */
    private static String getLocalIpAddress(Context app) {
        String ipAddress;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ipAddress = "";
            if (mobileInfo.isConnected()) {
                // prefer the first non-loopback IPv4 address; otherwise keep the last address seen
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                            if ( ipAddress.indexOf(':') < 0 ) {
                                return ipAddress;
                            }
                        }
                    }
                }
            } else if (wifiInfo.isConnected()) {
                 WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                 int ip = wifiManager.getConnectionInfo().getIpAddress();

                 // WifiInfo stores the IPv4 address with its lowest byte first. For example, ip =
                 // 0x0101A8C0 gives 0xC0.0xA8.0x01.0x01, which is 192.168.1.1.
                 ipAddress =
                 		(ip & 0xFF) + "." +
                         ((ip >> 8) & 0xFF) + "." +
                         ((ip >> 16) & 0xFF) + "." +
                         (ip >> 24 & 0xFF );
                 return ipAddress;
            }
        } catch (Exception ex) {
            ipAddress = "unknown";
        }
        return ipAddress;
    }

    private static String TAG = "libArk HttpService>>:";

    /**
     * Does nothing when the FUN_GAME_AUTHURL resource is missing or empty. Otherwise it fires a
     * GET and returns without waiting, so the caller never learns whether the report arrived.
     */
    public static void errorNotify(appGame activity, String user,String msg) {

        String url = activity.getStringResourceByName("FUN_GAME_AUTHURL");
        if(url == null || url.isEmpty()){
            return;
        }

        String jsonBody;
        try{
            JSONObject data = new JSONObject();
            data.put("device", getSystemDetail());
            data.put("ip", getLocalIpAddress(activity));
            data.put("user", (user == null ? "unknown" : user) );
            data.put("error",msg);
            jsonBody = data.toString();
        }catch (JSONException err){
            LogUtil.e(TAG, err);
            // Braces are stripped below, so this fallback ends up in the URL as just "unknown".
            jsonBody = "{unknown}";
        }

        // The JSON is put into the query as is, with every { and } removed. For example,
        // {"user":"a","device":{"SDK":30}} becomes "user":"a","device":"SDK":30.
        final String notifyUrl = (url + "game/error?" +"data=" + jsonBody).replace("{","").replace("}","");

        LogUtil.i(TAG + "errorNotify: " + notifyUrl);

        Request request = new Request.Builder()
                .url(notifyUrl)
                .method("GET", null)
                .build();

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        final Call call = httpClient.newCall(request);
        // The response is closed unread and unchecked; only an IOException is logged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.execute().close();
                    LogUtil.i(TAG + "error notify responded");
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        });

        thread.start();

    }

    /**
     * cb is called exactly once: synchronously with false if authURL is null or empty, otherwise
     * from the worker thread after the request.
     */
    public static void payNotify(String authURL, String respData, String signature, String orderId, IBoolCallBack cb) {
        LogUtil.w(TAG + "pay url:" +(authURL!=null ? authURL : ""));

        if (authURL == null || authURL.isEmpty()) {
            cb.invoke(false);
            return;
        }

        // authURL is expected to end with a slash, since the path is appended with no separator.
        String url = authURL + "game/pay/google/notify";

        String jsonBody;
        try {
            JSONObject data = new JSONObject();
            data.put("signature", signature);
            data.put("responseData", respData);
            data.put("orderId", orderId);
            jsonBody = data.toString();
        } catch (JSONException err) {
            LogUtil.e(TAG, err);
            jsonBody = "{}";
        }

        LogUtil.w(TAG + "pay notify json body:" + jsonBody);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .post(body)
                .build();

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        final Call call = httpClient.newCall(request);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean state = false;
                try {
                    Response response = call.execute();
                    String resBody = response.body().string();

                    LogUtil.w(TAG + "pay http response, code" + response.code()
                            + ", responseBoby:" + resBody);

                    // Success requires status 200 and a body of exactly "success". Any other
                    // status, any other body, or an IOException leaves state false.
                    state = (response.code() == 200) && resBody.equals("success");
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
                cb.invoke(state);
            }
        });

        thread.start();

    }

    static String getPayHost(String url) {
        int firstSlashIdx = url.indexOf("://");
        if (firstSlashIdx > 0) {
            firstSlashIdx += 3;
            int secondSlashIdx = url.indexOf("/", firstSlashIdx);
            if (secondSlashIdx > 0) {
                return url.substring(0, secondSlashIdx);
            }
        }
        return "";
    }

    public static void payPurchasedNotify(String authURL, String respData, String signature, String playerId, IBoolCallBack cb) {

        // Unlike payNotify, only the scheme and host of authURL are kept, so any path in it is
        // dropped before /game/pay/google/purchased is appended.
        String host = getPayHost(authURL);
        if (host==null || host.isEmpty()) {
            LogUtil.e(TAG + "not set pay url");
            cb.invoke(false);
            return;
        }

        String url = host + "/game/pay/google/purchased";

        LogUtil.w(TAG + "pay url:" +(url!=null ? url : ""));

        String jsonBody;
        try {
            JSONObject data = new JSONObject();
            data.put("signature", signature);
            data.put("responseData", respData);
            data.put("playerId", playerId);
            jsonBody = data.toString();
        } catch (JSONException err) {
            LogUtil.e(TAG, err);
            jsonBody = "{}";
        }

        LogUtil.w(TAG + "payPurchasedNotify json body:" + jsonBody);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .post(body)
                .build();

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        final Call call = httpClient.newCall(request);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean state = false;
                try {
                    Response response = call.execute();
                    String resBody = response.body().string();

                    LogUtil.w(TAG + "payPurchasedNotify http response, code" + response.code()
                            + ", responseBoby:" + resBody);

                    state = (response.code() == 200) && resBody.equals("success");
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
                cb.invoke(state);
            }
        });

        thread.start();
    }

    public static void loginNotify(String authURL, String token, IStringCallBack cb) {
        // Only token varies; the other query values are fixed. Like payNotify, authURL must end
        // with a slash.
        String url =
                authURL + "game/account/tlogin?" +
                        "token=" + token +
                        "&uid=" + "1" +
                        "&loginName=" + "1" +
                        "&version=" + "1" +
                        "&resVersion=" + "1" +
                        "&channel=" + "AD_GOOGLE" +
                        "&putOnMark=" + "AD_GOOGLE" +
                        "&remark=" + "AD_GOOGLE"
                ;

        LogUtil.w(TAG + "login url:" + (authURL!=null ? authURL + "game/account/tlogin" : ""));

        OkHttpClient httpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .method("GET", null)
                .build();
        //get方式异步请求不需要开线程
        Call call = httpClient.newCall(request);
        //发送请求并添加请求回调
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches the caller as a null string.
                cb.invoke(null);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String str = null;
                try {
                    // The body is passed on whatever the HTTP status is. If reading it throws, the
                    // error is only logged and cb is not called.
                    str = response.body().string();
                    cb.invoke(str);
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        });

    }

    /**
     * Times a GET of test.json under FUN_GAME_MAIN_RES_URL and reports the elapsed milliseconds
     * through errorNotify, with "CDNTest" as the user. It does nothing when that resource is
     * missing or empty.
     */
    public static void CDNTest(appGame activity, String msg) {

        String url = activity.getStringResourceByName("FUN_GAME_MAIN_RES_URL");
        if(url == null || url.isEmpty()){
            return;
        }

        final String notifyUrl = url + "/test.json";

        LogUtil.i(TAG + "CDNTest: " + notifyUrl);

        Request request = new Request.Builder()
                .url(notifyUrl)
                .method("GET", null)
                .build();

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        final long now = System.currentTimeMillis();

        final Call call = httpClient.newCall(request);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any completed response counts as done, whatever its status; only an
                    // IOException is reported as failed.
                    call.execute().close();
                    errorNotify(activity,"CDNTest", "cdn test done. cost:" + (System.currentTimeMillis() - now));
                } catch (IOException e) {
                    errorNotify(activity,"CDNTest", "cdn test failed. cost:" + (System.currentTimeMillis() - now));
                }
            }
        });

        thread.start();

    }
}
