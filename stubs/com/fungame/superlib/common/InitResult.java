/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.common;

public class InitResult {
    private String channel;
    private String childChannelId;
    private boolean showUserCenter;
    private boolean showBbs;

    public String getChannel() {
        return channel;
    }

    public String getChildChannelId() {
        return childChannelId;
    }

    public boolean isShowUserCenter() {
        return showUserCenter;
    }

    public boolean isShowBbs() {
        return showBbs;
    }
}
