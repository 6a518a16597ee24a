/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.listener;

import com.fungame.superlib.common.ActivityAction;

public interface IActivityCallback {
    void onAction(ActivityAction action, String result);
}
