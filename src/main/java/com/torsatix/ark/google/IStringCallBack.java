/*
 * A callback that receives a single string result.
 */
package com.torsatix.ark.google;

public interface IStringCallBack {
    void invoke(String result);
}
