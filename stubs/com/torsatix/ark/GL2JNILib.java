/*
 * Stand-in for the game's native engine (GL2JNILib and its native library are not part of this
 * source). Each call is only logged under the tag "GL2JNILib", its arguments as text, so that a
 * run or a test can see what reached the engine.
 */
package com.torsatix.ark;

import android.util.Log;

import java.nio.charset.StandardCharsets;

public class GL2JNILib {
    private static final String TAG = "GL2JNILib";

    private static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(args[i] instanceof byte[]
                    ? new String((byte[]) args[i], StandardCharsets.UTF_8) : args[i]);
        }
        Log.i(TAG, sb.append(')').toString());
    }

    public static void preinit() {
        call("preinit");
    }

    public static void initializeUI() {
        call("initializeUI");
    }

    public static void init(int width, int height) {
        call("init", width, height);
    }

    public static void step() {
        call("step");
    }

    public static void nativeNotifyMessage(int msg, int param1, int param2, int param3) {
        call("nativeNotifyMessage", msg, param1, param2, param3);
    }

    public static void nativeDo3rdLogin(byte[] name, byte[] uid, byte[] token, byte[] channel, byte[] childChannel) {
        call("nativeDo3rdLogin", name, uid, token, channel, childChannel);
    }

    public static void hideKeyboard() {
        call("hideKeyboard");
    }

    public static void touchPressed(int x, int y, int pointer) {
        call("touchPressed", x, y, pointer);
    }

    public static void touchMoved(int x, int y, int pointer) {
        call("touchMoved", x, y, pointer);
    }

    public static void touchReleased(int x, int y, int pointer) {
        call("touchReleased", x, y, pointer);
    }
}
