/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.listener;

import com.fungame.superlib.common.InitResult;
import com.fungame.superlib.common.LoginResult;
import com.fungame.superlib.common.OrderData;
import com.fungame.superlib.common.PackSdkCode;

public interface IPackSdkListener {
    void onInitResult(PackSdkCode code, String message, InitResult initResult);

    void onLoginResult(PackSdkCode code, String message, LoginResult loginResult);

    void onSwitchAccountResult(PackSdkCode code, String message, LoginResult loginResult);

    void onLogoutResult(PackSdkCode code, String message);

    void onRegisterResult(PackSdkCode code, String message);

    void onPayResult(PackSdkCode code, String message, OrderData orderData);

    void onExitResult(PackSdkCode code, String message);

    void onAgreementResult(PackSdkCode code, String message);

    void onEventListener(String eventName, String eventValue);
}
