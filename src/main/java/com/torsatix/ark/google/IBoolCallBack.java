/*
 * A callback that receives a single success flag.
 */
package com.torsatix.ark.google;

public interface IBoolCallBack {
    void invoke(boolean isSuccess);
}
