/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.common;

public enum ActivityAction {
    RESTART, RESUME, ACTIVITY_RESULT, NEWINTENT, KEYUP, CONFIG_CHANGED, PAUSE, BACK_PRESSED, DESTORY
}
