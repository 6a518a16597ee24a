package com.torsatix.ark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The start (README): launches appGame in Robolectric as every test does (GameTestBase: the game
 * server on the port of FUN_GAME_AUTHURL, the launch through its splash animation and SDK init), then
 * prints what the screen shows (and after the engine's first loading step), what reached the engine
 * stand-in and what the game server received. Not part of the test suite.
 */
public class Launch extends GameTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("== screen after the launch");
        print(game.getWindow().getDecorView(), "");
        openXUI(100, null);
        System.out.println("== screen after the engine's first loading step, OpenXUI(100)");
        print(game.getWindow().getDecorView(), "");
        System.out.println("== engine");
        for (String call : engine()) {
            System.out.println(call);
        }
        System.out.println("== game server");
        RecordedRequest request;
        while ((request = server.takeRequest(3, TimeUnit.SECONDS)) != null) {
            System.out.println(request.getRequestLine());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() >= 0x7f000000 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
