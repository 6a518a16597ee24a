/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.common;

public enum PackSdkCode {
    INIT_SUCCESS, LOGIN_SUCCESS, LOGIN_FAILUER, LOGIN_CANCEL, SWITCH_ACCOUNT_SUCCESS, LOGOUT_SUCCESS,
    PAY_SUCCESS, EXIT_SUCCESS, AGREEMENT_OK, AGREEMENT_NO
}
