/*
 * Registers one connectivity listener on the game activity and removes it again. createInstance
 * binds to the activity in appGame.This, and registerReceivers needs that to be non-null.
 * registerReceivers and unregisterReceivers are meant to be called as a pair, and the field holds
 * the single registration that unregister undoes.
 */
package com.torsatix.ark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torsatix.util.LogUtil;

/**
 * Device broadcasts the game listens to while it runs: the connection state, which is logged.
 */
public class DeviceHelper {
    private static String TAG = "libArk DeviceHelper:";
    private final appGame mGame;
    private BroadcastReceiver mNetworkReceiver;

    private DeviceHelper(appGame game) {
        mGame = game;
    }

    public static DeviceHelper createInstance() {
        return new DeviceHelper(appGame.This);
    }

    public void registerReceivers() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo can return null when no network is active, and the null
                // check logs false in that case instead of throwing.
                LogUtil.i(TAG + "network connected:" + (info != null && info.isConnected()));
            }
        };
        mGame.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceivers() {
        // The guard makes a call with nothing registered a no-op. Clearing the field afterwards
        // stops a second unregister, which Android rejects with IllegalArgumentException.
        if (mNetworkReceiver != null) {
            mGame.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }
}
