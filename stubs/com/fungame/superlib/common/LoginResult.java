/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.common;

public class LoginResult {
    private String uid;
    private String uname;
    private String uNickName;
    private String sid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setuNickName(String uNickName) {
        this.uNickName = uNickName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
