/*
 * Runs Google Play Billing purchases for a game and keeps a per-player record of each completed
 * purchase until a server confirms delivery. pay looks up the product and launches the billing
 * flow. The result arrives in onPurchasesUpdated, which saves the purchase to shared preferences
 * keyed by the login identify, consumes or acknowledges it, and posts it to the server through
 * payNotify. A successful notify deletes the saved record, and a failed one raises its try count.
 * reNotifyAnyProduct resends saved records on a Handler timer and drops any that reach ten tries.
 * init must run before pay, and setLoginIdentify must set the key before any record is read or
 * written.
 */
package com.torsatix.ark.google;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.torsatix.ark.GoogleHelper;
import com.torsatix.ark.appGame;
import com.torsatix.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Passes itself as the PurchasesUpdatedListener of the BillingClient it builds in init, so every
 * billing-flow result lands in onPurchasesUpdated on this one shared object.
 */
public class GoogleBilling implements PurchasesUpdatedListener {
    private static final String SaveKey = "_last_pay_proudctIds";
    private static String TAG = "libArk GoogleBilling:";
    /**
     * Created eagerly, and the constructor is private, so every caller of getInstance shares the
     * same pay flag, handler, client and stored-record key.
     */
    private static GoogleBilling instance = new GoogleBilling();
    private GoogleHelper mHelper;
    /**
     * Filled from the GOOGLE_PAY_KEY string resource in init only while still empty; in this class
     * it is only written to the log.
     */
    private String mPayKey = "";
    /**
     * 当前玩家支付的订单号
     */
    private String _payOrderId = "";
    /**
     * 当前支付的产品
     */
    private String _productId = "";
    /**
     * 本地当前保存的识别码
     */
    private String mLoginIdentify = null;
    /**
     * 当前支付状态，控制不允许重复购买
     */
    private boolean mIsPaying = false;
    /**
     * 用于补发交易延迟调用的Handler
     */
    private Handler mHandler = null;
    /**
     * 用于补发交易的任务
     */
    private Runnable _payNotify;
    /**
     * 游戏Activity
     */
    private appGame mGame;

    /**
     * Built in init. destroy sets it back to null, but only when the client was ready at that
     * moment.
     */
    private BillingClient mBillingClient;

    private GoogleBilling() {
    }

    public static GoogleBilling getInstance() {
        return instance;
    }

    /**
     * Only the first call has any effect: once mGame is set, later calls return before touching
     * the helper, game or client, even if they pass different objects. The no-argument Handler
     * binds to the calling thread's Looper, so init must run on a Looper thread, and delayed
     * resends later run on that thread. Pending purchases are enabled for one-time products only.
     */
    public void init(GoogleHelper helper, appGame game) {
        LogUtil.i(TAG + "google pay init:");

        if (mGame != null) {
            return;
        }
        if (_payNotify == null) {
            _payNotify = new Runnable() {

                @Override
                public void run() {
                    reNotifyAnyProduct();
                }
            };
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(_payNotify);
        }
        mHandler = new Handler();
        mHelper = helper;
        mGame = game;
        if (mPayKey.isEmpty()) {
            this.mPayKey = mGame.getStringResourceByName("GOOGLE_PAY_KEY");
        }
        LogUtil.i(TAG + ", google pay key:" + this.mPayKey);
        // The listener is this object, so purchase results from launchBillingFlow arrive in
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this.mGame).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    /**
     * Returns true and runs the runnable at once only when the client is already ready. Otherwise
     * it starts a connection and returns false immediately. The runnable then runs later from
     * onBillingSetupFinished, but only if setup reports OK. A failed setup is reported through
     * HttpService.errorNotify and the runnable is dropped. pay treats false as not connected, so a
     * pay made while the client is not ready fails with a toast while the connection is set up in
     * the background.
     */
    public boolean tryStartConnection(Runnable runnable) {
        if (mBillingClient == null) {
            LogUtil.i(TAG + "mBillingClient==null, can not connected");
            return false;
        }

        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                                               @Override
                                               public void onBillingSetupFinished(BillingResult billingResult) {
                                                   LogUtil.i(TAG + "onBillingSetupFinished code:" + billingResult.getResponseCode());
                                                   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                       if (runnable != null) {
                                                           runnable.run();
                                                       }
                                                   } else {
                                                       HttpService.errorNotify(mGame, mLoginIdentify, "bill connect failed code: " + billingResult.getResponseCode());
                                                   }
                                               }

                                               @Override
                                               public void onBillingServiceDisconnected() {
                                                   // Only logged; nothing reconnects here. The next
                                                   // tryStartConnection finds the client not ready and
                                                   // starts a new connection.
                                                   LogUtil.e(TAG + "onBillingServiceDisconnected");
                                               }
                                           }

            );
            return false;
        }
        if (runnable != null) {
            runnable.run();
        }
        return true;
    }

    /**
     * Sets both the account id sent with purchases and the shared-preferences key that all stored
     * pay records live under.
     */
    public void setLoginIdentify(String identify) {
        this.mLoginIdentify = identify;
    }

    private String getLoginIdentify() {
        return this.mLoginIdentify;
    }

    /**
     * Cancels only the queued resend. mLoginIdentify is kept, so stored records stay under the old
     * key until setLoginIdentify replaces it.
     */
    public void logout() {
        if (mHandler != null) {
            mHandler.removeCallbacks(_payNotify);
        }
    }

    /**
     * 游戏登陆后调用，作为补发交易的触发点。
     */
    public void afterEnterGame() {
        // Stored records are resent first. The two asynchronous queries then feed any owned
        // purchases through saveLastPay and payNotify, as onPurchasesUpdated does.
        reNotifyAnyProduct();
        queryPurchases(BillingClient.ProductType.INAPP);
        queryPurchases(BillingClient.ProductType.SUBS);
    }

    /**
     * 扫描当前本地保留交易的信息，向服务器发送发货请求
     */
    public void reNotifyAnyProduct() {
        // Drops any queued run first, so at most one scheduled resend is pending at a time.
        if (mHandler != null) {
            mHandler.removeCallbacks(_payNotify);
        }
        List<PayInfo> list = getPayInfos();
        if (list != null && list.size() > 0) {
            for (PayInfo payInfo : list) {
                // A record already tried 10 or more times is deleted without being sent. For
                // example, a record at 9 is sent, a failure raises it to 10 through addTryCount,
                // and the next run deletes it.
                if (payInfo.getTryCount() >= 10) {
                    removePayInfo(payInfo.getOrderId());
                } else {
                    // normalNotify is false, so a background resend shows no toast and does not
                    // schedule the 60-second retry itself.
                    payNotify(payInfo.getResponseData(), payInfo.getSig(), payInfo.getOrderId(), payInfo.getProductId(), false, null);
                }
            }
            // Reschedules only when records were found, every 120000 ms (two minutes). Once
            // storage is empty the cycle stops until something else calls this method again.
            if (mHandler != null) {
                mHandler.postDelayed(_payNotify, 1000 * 120);
            }
        }
    }

    /**
     * The checks run in order: login identify set, no purchase in progress, client built, client
     * connected, and subscriptions supported when needed. mIsPaying is set only after all of them
     * pass. It stays true until onPurchasesUpdated or a failed product lookup clears it, which
     * blocks repeat taps in between.
     */
    public void pay(final String productId, String payOrderId, final boolean isNeedSubscribe) {
        LogUtil.i(TAG + "start pay:" + productId + "," + payOrderId + "," + isNeedSubscribe);
        if (mHelper.isStringEmpty(getLoginIdentify())) {
            mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_player_id_not_init"));
            return;
        }
        if (this.mIsPaying) {
            // 正在支付，不能重复点击
            mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_paying"));
            return;
        }

        if (mBillingClient == null) {
            LogUtil.i(TAG + " mBillingClient is null");
            mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_not_init"));
            return;
        }
        // With a null runnable, nothing resumes once a late connection completes, so the player
        // has to tap pay again.
        if (!tryStartConnection(null)) {
            LogUtil.i(TAG + "billing client is not connected ok");
            mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_cannot_connect_google"));
            return;
        }
        if (isNeedSubscribe) {
            // check if support subscribe if need
            BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            LogUtil.w(TAG + "isFeatureSupported:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LogUtil.i(TAG + " not supported subscribtion");
                mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_not_subs"));
                return;
            }
        }
        this.mIsPaying = true;
        this._payOrderId = payOrderId;
        this._productId = productId;
        // The flag picks SUBS or INAPP for the lookup and for the purchase.
        final String skuType = isNeedSubscribe ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

        ImmutableList<QueryProductDetailsParams.Product> productList =
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(skuType)
                                .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult productDetailsResult) {
                        LogUtil.w(TAG + "queryProductDetailsAsync code:" + billingResult.getResponseCode());

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                            if (productDetailsList != null && !productDetailsList.isEmpty()) {

                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                // The query names a single product id, so the first details entry
                                // is the one to buy.
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetailsList.get(0))
                                                .build()
                                );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(getLoginIdentify())
                                        .setObfuscatedProfileId(_payOrderId)
                                        .build();

                                // Launch the billing flow
                                mBillingClient.launchBillingFlow(mGame, billingFlowParams);
                                return;
                            }
                        }
                        // Reached for a non-OK code or an empty details list. The pay state is
                        // cleared so the player can try again.
                        HttpService.errorNotify(mGame, mLoginIdentify, "bill query productions failed code: " + billingResult.getResponseCode());
                        mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_cannot_get_sku"));
                        mIsPaying = false;
                        _payOrderId = null;
                        _productId = null;
                    }
                });
    }

    /**
     * The client is ended and cleared only when it is ready. mGame stays set, so a later init
     * returns early and does not rebuild the client.
     */
    public void destroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Posts the purchase JSON, signature and order id to the URL in the FUN_GAME_AUTHURL resource.
     * The result is moved onto the UI thread before storage, toasts or the handler are touched.
     * The caller's callback runs before the stored record is changed. Success deletes the record
     * by order id. Failure raises its try count, and when normalNotify is true it also shows a
     * toast and schedules reNotifyAnyProduct after 60000 ms.
     */
    private void payNotify(String jsonData, String signature, final String orderId, String productId, final boolean normalNotify, final IBoolCallBack callback) {
        LogUtil.w(TAG + "pay notify:" + normalNotify);
        HttpService.payNotify(mGame.getStringResourceByName("FUN_GAME_AUTHURL"), jsonData, signature, orderId, new IBoolCallBack() {

            @Override
            public void invoke(final boolean isSuccess) {
                mGame.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.invoke(isSuccess);
                        }
                        if (isSuccess) {
                            removePayInfo(orderId);
                            if (normalNotify) {
                                mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_notify_success"));
                            }
                            LogUtil.w(TAG + "pay notify success");
                        } else {
                            LogUtil.w(TAG + "pay notify failed");
                            if (normalNotify) {
                                mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_notify_failed"));
                                // Replaces any queued resend, so the 60-second retry is the only
                                // one pending.
                                if (mHandler != null) {
                                    mHandler.removeCallbacks(_payNotify);
                                }
                                mHandler.postDelayed(_payNotify, 1000 * 60);
                            }
                            addTryCount(orderId);
                        }
                    }
                });
            }
        });
    }

    /**
     * This method, removePayInfo, addTryCount and getPayInfos all synchronize on this object, so
     * their reads and rewrites of the one preference entry do not interleave. Records are stored
     * as a single JSON array string under the login identify key. A new record is appended without
     * looking for an existing one with the same order id. Any parse or storage exception is
     * logged, and the record is then not saved.
     */
    private void saveLastPay(String productId, String jsonData, String signature, String orderId) {
        synchronized (this) {
            PayInfo payInfo = new PayInfo();
            payInfo.setProductId(productId);
            payInfo.setOrderId(orderId);
            payInfo.setResponseData(jsonData);
            payInfo.setSig(signature);
            List<PayInfo> list = null;
            String infoStr = SharedPrefUtil.getString(getLoginIdentify());
            try {
                if (!mHelper.isStringEmpty(infoStr)) {
                    list = JSONArray.parseArray(infoStr, PayInfo.class);
                    list.add(payInfo);
                } else {
                    // Nothing stored yet, so the list starts with just this record.
                    list = Arrays.asList(payInfo);
                }
                if (list.size() > 0) {
                    infoStr = JSONArray.toJSONString(list);
                    if (!mHelper.isStringEmpty(infoStr)) {
                        SharedPrefUtil.put(getLoginIdentify(), infoStr);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * Deletes every record whose order id matches, so repeated saves of one order all go together.
     * When nothing remains, the key is removed instead of storing an empty array. If the stored
     * text fails to parse, the list stays null and storage is left unchanged.
     */
    private void removePayInfo(String orderId) {
        synchronized (this) {
            List<PayInfo> list = null;
            String infoStr = SharedPrefUtil.getString(getLoginIdentify());
            if (!mHelper.isStringEmpty(infoStr)) {
                try {
                    list = JSONArray.parseArray(infoStr, PayInfo.class);
                    LogUtil.w(TAG + "getPayInfo:" + list.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG + e.toString());
                }
            }
            if (list != null && list.size() > 0) {
                Iterator<PayInfo> it = list.iterator();
                LogUtil.w(TAG + ",remove payInfo:" + orderId + ", list:" + list);
                while (it.hasNext()) {
                    PayInfo payInfo = it.next();
                    if (orderId.equals(payInfo.getOrderId())) {
                        it.remove();
                    }
                }
                LogUtil.w(TAG + ",remove payInfo:" + orderId + ", list:" + list);
                if (list.size() > 0) {
                    infoStr = JSONArray.toJSONString(list);
                    if (!mHelper.isStringEmpty(infoStr)) {
                        SharedPrefUtil.put(getLoginIdentify(), infoStr);
                    }
                } else {
                    SharedPrefUtil.remove(getLoginIdentify());
                }
            }
        }
    }

    /**
     * Adds one to each record with a matching order id, for example from 3 to 4, and rewrites the
     * whole list even when nothing matched. A parse failure leaves storage unchanged.
     */
    private void addTryCount(String orderId) {
        synchronized (this) {
            List<PayInfo> list = null;
            String infoStr = SharedPrefUtil.getString(getLoginIdentify());
            if (!mHelper.isStringEmpty(infoStr)) {
                try {
                    list = JSONArray.parseArray(infoStr, PayInfo.class);
                    LogUtil.w(TAG + "getPayInfo:" + list.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG + e.toString());
                }
            }
            if (list != null && list.size() > 0) {
                for (PayInfo payInfo : list) {
                    if (orderId.equals(payInfo.getOrderId())) {
                        payInfo.setTryCount(payInfo.getTryCount() + 1);
                    }
                }
                infoStr = JSONArray.toJSONString(list);
                if (!mHelper.isStringEmpty(infoStr)) {
                    SharedPrefUtil.put(getLoginIdentify(), infoStr);
                }
            }
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails, so callers must check for null as
     * reNotifyAnyProduct does.
     */
    private List<PayInfo> getPayInfos() {
        synchronized (this) {
            List<PayInfo> list = null;
            String infoStr = SharedPrefUtil.getString(getLoginIdentify());
            if (!mHelper.isStringEmpty(infoStr)) {
                try {
                    LogUtil.i(TAG + "infoStr:" + infoStr);
                    list = JSONArray.parseArray(infoStr, PayInfo.class);
                    LogUtil.w(TAG + "getPayInfo:" + list.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG + e.toString());
                }
            }
            return list;
        }
    }

    public void onPaySuccess(String orderId, String jsonData, boolean isSub) {

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtil.w(TAG + " onPurchasesUpdated list count:" + (purchases == null ? 0 : purchases.size()) + ",code:" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                LogUtil.e(TAG + " onPurchasesUpdated ok, but List<Purcahse> null,resultMessage:" + billingResult.getDebugMessage());
                return;
            } else {
                for (Purchase purchase : purchases) {
                    LogUtil.w(TAG + "onPurchasesUpdated ok, purchase json:" + purchase.getOriginalJson());
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        if (accountIdentifiers != null && getLoginIdentify().equals(accountIdentifiers.getObfuscatedAccountId())) {
                            String orderId = accountIdentifiers.getObfuscatedProfileId();
                            // The order id is the profile id that pay put into the billing flow,
                            // so the stored record and the server call carry the game's order id.
                            saveLastPay(purchase.getProducts().get(0), purchase.getOriginalJson(), purchase.getSignature(), orderId);
                            // Auto-renewing purchases (subscriptions) are acknowledged. All others
                            // are consumed, which lets a one-time product be bought again.
                            if (purchase.isAutoRenewing()) {
                                acknowledgePurchase(purchase);
                            } else {
                                consumePurchase(purchase);
                            }
                            payNotify(purchase.getOriginalJson(), purchase.getSignature(), orderId, purchase.getProducts().get(0), true, null);
                        }
                    }
                }
            }
        } else {
            HttpService.errorNotify(mGame, mLoginIdentify, "bill purchase failed code: " + billingResult.getResponseCode());
            mHelper.showToast(mGame.getStringResourceByName("str_fun_sdk_pay_failed"));
            LogUtil.d(String.format("onPurchasesUpdated: %s %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
        // Cleared after handling, on both the success and failure codes, so pay accepts a new
        // purchase.
        this.mIsPaying = false;
        this._productId = null;
        this._payOrderId = null;
    }

    /**
     * Runs through tryStartConnection, so the consume happens now if connected, or after setup
     * finishes with OK. A failed consume is reported through HttpService.errorNotify, and the
     * stored record is left as it is.
     */
    private void consumePurchase(final Purchase purchase) {

        tryStartConnection(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        LogUtil.w(TAG + "consume response code:" + billingResult.getResponseCode() + ",message:" + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            HttpService.errorNotify(mGame, mLoginIdentify, "bill consume failed code: " + billingResult.getResponseCode());
                        }
                    }
                };

                mBillingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * Uses the same connection path as consumePurchase; the acknowledge result is only logged.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        tryStartConnection(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        LogUtil.w(TAG + "onAcknowledgePurchaseResponse code:" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                    }
                });
            }
        });
    }

    /**
     * Asks Play for purchases the account still owns of the given type. Returns silently when no
     * client exists. Unlike consume and acknowledge, it does not go through tryStartConnection
     * first.
     */
    private void queryPurchases(final String skuType) {
        if (mBillingClient == null) {
            return;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(skuType)
                .build();
        mBillingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchaseList != null) {
                                LogUtil.w(TAG + "queryPurchase " + skuType + " size:" + purchaseList.size());
                            } else {
                                LogUtil.w(TAG + "queryPurchase purchaseList null:");
                            }
                            if (purchaseList != null && !purchaseList.isEmpty()) {
                                LogUtil.w(TAG + "queryPurchase size:" + purchaseList.toString());

                                // Handled the same way as onPurchasesUpdated, so purchases left
                                // unconsumed when the app stopped are picked up here. Subscriptions
                                // are told by the queried type: a cancelled one no longer renews.
                                for (Purchase purchaseResult : purchaseList) {
                                    AccountIdentifiers accountIdentifiers = purchaseResult.getAccountIdentifiers();
                                    if (purchaseResult.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                                            accountIdentifiers != null &&
                                            getLoginIdentify().equals(accountIdentifiers.getObfuscatedAccountId())) {

                                        String orderId = accountIdentifiers.getObfuscatedProfileId();
                                        saveLastPay(purchaseResult.getProducts().get(0), purchaseResult.getOriginalJson(), purchaseResult.getSignature(), orderId);
                                        // The type being queried decides between acknowledge and
                                        // consume, unlike onPurchasesUpdated, which uses
                                        // isAutoRenewing.
                                        if (BillingClient.ProductType.SUBS.equals(skuType)) {
                                            acknowledgePurchase(purchaseResult);
                                        } else {
                                            consumePurchase(purchaseResult);
                                        }

                                        payNotify(purchaseResult.getOriginalJson(), purchaseResult.getSignature(), orderId, purchaseResult.getProducts().get(0), true, null);
                                    } else {
                                        // Covers purchases that are not yet PURCHASED, lack
                                        // account identifiers, or belong to another login
                                        // identify; these are only logged.
                                        LogUtil.w(TAG + "未支付的订单:" + purchaseResult.getProducts());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * One stored purchase as kept in the JSON array. fastjson fills and reads it through the
     * getters and setters, so a field without both would not survive a save and reload. tryCount
     * starts at 0 for a new record.
     */
    public static class PayInfo {

        /**
         * 商品id
         */
        private String productId;
        /**
         * 订单号
         */
        private String orderId;
        /**
         * 购买的产品
         */
        private String responseData;
        /**
         * 购买的签名
         */
        private String sig;
        /**
         * 补单次数
         */
        private int tryCount;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductId() {
            return productId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setResponseData(String responseData) {
            this.responseData = responseData;
        }

        public String getResponseData() {
            return responseData;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

        public String getSig() {
            return sig;
        }

        public void setTryCount(int tryCount) {
            this.tryCount = tryCount;
        }

        public int getTryCount() {
            return tryCount;
        }

        @Override
        public String toString() {
            return "PayInfo{" +
                    "orderId='" + orderId + '\'' +
                    '}';
        }
    }
}
