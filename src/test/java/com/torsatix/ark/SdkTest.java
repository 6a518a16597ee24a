/*
 * Checks how SdkHelper and the game activity pass calls between the game engine, the FunPackSdk
 * layer, Adjust tracking and Android intents. SDK answers are injected by reading SdkHelper's
 * private static callback through reflection and calling it as the SDK would. Results are read
 * from log lines, the engine call list, started activities, the clipboard and shared preferences.
 * openXUI dispatches game UI requests by numeric type, and role reports are JSON whose statType
 * picks the SDK call.
 */
package com.torsatix.ark;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.fungame.superlib.common.InitResult;
import com.fungame.superlib.common.LoginResult;
import com.fungame.superlib.common.PackSdkCode;
import com.fungame.superlib.listener.IPackSdkListener;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkTest extends GameTestBase {

    /** The listener SdkHelper hands to the SDK: the SDK's answers come in through it. */
    private static IPackSdkListener sdk() throws Exception {
        // get(null) works only because the field is static; renaming mSdkCallback breaks every
        // callback test.
        Field listener = SdkHelper.class.getDeclaredField("mSdkCallback");
        listener.setAccessible(true);
        return (IPackSdkListener) listener.get(null);
    }

    /**
     * Fields left null reach the engine as empty arguments, as the switch-account case shows with
     * nativeDo3rdLogin(, u-2, , , ).
     */
    private static LoginResult login(String name, String uid, String sid) {
        LoginResult result = new LoginResult();
        result.setUname(name);
        result.setUid(uid);
        result.setSid(sid);
        return result;
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void trackSendsAdjustEventWithRevenueAndCurrency() throws Exception {
        // EUR is passed through; the next event has no currency and is logged as USD, with revenue
        // 2 printed as 2.00000.
        SdkHelper.sendTrack("{\"trackName\":\"adjust\",\"eventName\":\"abc123\",\"revenue\":1.5,\"currency\":\"EUR\"}");
        SdkHelper.sendTrack("{\"trackName\":\"adjust\",\"eventName\":\"abc124\",\"revenue\":2}");
        // An unknown trackName and text that is not JSON are each logged and dropped, with no
        // Adjust event.
        SdkHelper.sendTrack("{\"trackName\":\"other\",\"eventName\":\"abc125\"}");
        SdkHelper.sendTrack("not json");
        idle();
        // Adjust logs its events later, so this waits instead of asserting at once.
        await(() -> logged("Adjust", "event(1.50000 EUR, 'abc123')") && logged("Adjust", "event(2.00000 USD, 'abc124')"));
        assertTrue(logged("libArk", "traceEvent: unknow traceName:other"));
        assertTrue(logged("libArk", "traceEvent: json decode error"));
    }

    @Test
    public void webUserCentreLinksRatingAndCopy() {
        // Type 4 opens the URL inside the SDK and type 18 opens its user centre; both show up as
        // FunPackSdk log lines.
        game.OpenXUI(4, "http://localhost:18765/notice");
        openXUI(18, null);
        assertTrue(logged("FunPackSdk", "toUrl http://localhost:18765/notice"));
        assertTrue(logged("FunPackSdk", "showUserCenter"));
        // Type 7 starts a plain ACTION_VIEW activity for the link, while type 8 opens the store
        // page of this app's own id.
        openXUI(7, "http://localhost:18765/forum");
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:18765/forum", link.getDataString());
        openXUI(8, null);
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, shadowOf(game).getNextStartedActivity().getDataString());
        openXUI(109, "copy me");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With mIs3RdType set to 1 the same type 7 goes to the SDK's group-join call, using the
        // text as its key instead of a link.
        appGame.mIs3RdType = 1;
        openXUI(7, "group-key");
        assertTrue(logged("FunPackSdk", "joinQQGroup group-key"));
    }

    @Test
    public void touchesReachEngineWithPositionAndPointer() {
        // Each event reaches the engine with its x, y and pointer index; the DOWN also hides the
        // keyboard first, so four engine calls are compared.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 15, 25, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 15, 25, 0));
        assertEquals(Arrays.asList("hideKeyboard()", "touchPressed(10, 20, 0)", "touchMoved(15, 25, 0)",
                "touchReleased(15, 25, 0)"), engine().subList(engine().size() - 4, engine().size()));
    }

    @Test
    public void sdkCallbacksReachGameAndEngine() throws Exception {
        InitResult init = new InitResult();
        set(init, "channel", "GP");
        set(init, "childChannelId", "7");
        sdk().onInitResult(PackSdkCode.INIT_SUCCESS, "", init);
        // Channel info joins channel and childChannelId with a comma: GP and 7 give GP,7.
        assertEquals("GP,7", game.getChanelInfo());
        assertEquals("GP", game.getStringResourceByName("FUN_GAME_CHANNEL"));

        sdk().onLoginResult(PackSdkCode.LOGIN_SUCCESS, "", login("nick", "u-1", "sid-1"));
        idle();
        // A successful login is forwarded as name, uid and sid followed by two empty arguments.
        assertTrue(engine().contains("nativeDo3rdLogin(nick, u-1, sid-1, , )"));
        sdk().onLoginResult(PackSdkCode.LOGIN_FAILUER, "", null);
        // A failed login leaves mOpenLoginUI set.
        assertTrue(appGame.mOpenLoginUI);
        sdk().onLoginResult(PackSdkCode.LOGIN_CANCEL, "", null);
        idle();
        // A cancelled login falls back to the Google sign-in activity, started with RC_SIGN_IN.
        assertEquals(GoogleHelper.RC_SIGN_IN, shadowOf(game).getNextStartedActivityForResult().requestCode);

        sdk().onSwitchAccountResult(PackSdkCode.SWITCH_ACCOUNT_SUCCESS, "", login(null, "u-2", null));
        idle();
        // A switch first sends engine message 1, then logs in with the new uid; null name and sid
        // become empty.
        assertEquals(Arrays.asList("nativeNotifyMessage(1, 0, 0, 0)", "nativeDo3rdLogin(, u-2, , , )"),
                engine().subList(engine().size() - 2, engine().size()));
        engine().clear();
        SdkHelper.logout();
        // Logout sends the same message 1 as a switch.
        assertTrue(engine().contains("nativeNotifyMessage(1, 0, 0, 0)"));

        sdk().onAgreementResult(PackSdkCode.AGREEMENT_OK, "");
        // Accepting stores ok under showUserAgreement and tells the SDK.
        assertEquals("ok", appGame.m_mySharePreferences.getString("showUserAgreement", ""));
        assertTrue(logged("FunPackSdk", "userAgreed"));
        // Declining exits; the lambda wraps the checked exception from sdk() because the runnable
        // cannot throw it.
        assertExits(() -> {
            try {
                sdk().onAgreementResult(PackSdkCode.AGREEMENT_NO, "");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void roleReportsByTypeAndBadInputDropped() {
        openXUI(6, "{\"statType\":1,\"roleId\":7,\"roleName\":\"Hero\",\"roleLevel\":1,\"serverName\":\"S1\","
                + "\"serverId\":1,\"gender\":0,\"roleCreateTime\":1700000000}");
        assertTrue(logged("FunPackSdk", "submitCreateNewRoleData GameRoleInfo{roleId=7, roleName=Hero, roleLevel=1"));
        // A report without a profession gets id 0 and a fixed default name.
        assertTrue(logged("FunPackSdk", "roleProfessionId=0, roleProfessionName=无}"));
        openXUI(6, "{\"statType\":2,\"roleId\":7,\"roleName\":\"Hero\",\"roleLevel\":2,\"serverName\":\"S1\","
                + "\"serverId\":1,\"fightPower\":120}");
        assertTrue(logged("FunPackSdk", "submitRoleLevelUpData GameRoleInfo{roleId=7, roleName=Hero, roleLevel=2"));
        // A non-numeric roleId, text that is not JSON and null are all dropped before the SDK, so
        // no role=x line appears.
        openXUI(6, "{\"statType\":2,\"roleId\":\"x\"}");
        openXUI(6, "not json");
        openXUI(6, null);
        assertFalse(logged("FunPackSdk", "roleId=x"));
    }

    @Test
    public void unicodeAndEmptyRules() {
        // Each backslash-u escape becomes its character and other text stays as is; blank input
        // gives an empty string.
        assertEquals("你好 abc 你", SdkHelper.unicodeToChinese("\\u4f60\\u597d abc \\u4f60"));
        assertEquals("", SdkHelper.unicodeToChinese("  "));
        // Whitespace alone counts as empty.
        assertTrue(SdkHelper.isEmpty(" "));
        assertFalse(SdkHelper.isEmpty("a"));
    }
}
