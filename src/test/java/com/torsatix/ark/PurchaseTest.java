/*
 * Drives the Google Play purchase path through SdkHelper.pay and GoogleBilling, using the
 * in-memory billing client and the local test server, whose answer to pay notifies is set through
 * payAnswer. Each test signs a player in and spends a first pay on connecting the client, then
 * calls setNextFlowPaid so the next flow ends paid. Results are read from toasts, libArk and
 * FunPackSdk log lines, requests the server saw, and the shared-preferences entry keyed by player
 * id that holds purchases still waiting for delivery. Main-looper tasks run only through idle,
 * runOneTask or idleFor, so where those calls sit decides which billing callbacks have fired at
 * each assertion.
 */
package com.torsatix.ark;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.torsatix.ark.google.GoogleBilling;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends GameTestBase {

    /**
     * Builds the order JSON that the game hands to SdkHelper.pay; only orderNo varies. The Java
     * literal doubles each backslash twice, so the JSON text holds a double backslash before u and
     * the parsed product name keeps a literal backslash-u sequence rather than decoded characters.
     */
    static String order(String orderNo) {
        return "{\"productId\":\"gem_1\",\"price\":0.99,\"productName\":\"\\\\u5b9d\\\\u77f3\",\"productDesc\":\"10 gems\","
                + "\"orderNo\":\"" + orderNo + "\",\"accountId\":\"a-1\",\"roleId\":7,\"serverId\":\"1\",\"roleLevel\":3,"
                + "\"serverName\":\"S1\",\"roleName\":\"Hero\"}";
    }

    /**
     * Runs the queued main-looper tasks after paying, so the billing client's posted answers and
     * the toasts they cause have happened before the caller asserts.
     */
    private void pay(String orderNo) {
        SdkHelper.pay(order(orderNo));
        idle();
    }

    /**
     * Reads the player's pending-purchase record from the game's shared preferences; null means no
     * entry is stored for that player.
     */
    private String stored(String player) {
        return appGame.m_mySharePreferences.getString(player, null);
    }

    /** Signs in and connects the billing client: the first pay on a cold client only connects. */
    private void signInAndConnect(String player) {
        signIn(player);
        pay("o-0");
        // The cold client's first pay ends with this toast, so every later pay in a test starts
        // from a connected client.
        assertEquals("Cannot connect to Google Play", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsConsumedNotifiedAndRemoved() throws Exception {
        signInAndConnect("g-1");
        // Makes the next flow end with one PURCHASED purchase instead of USER_CANCELED.
        BillingClient.setNextFlowPaid(true);
        pay("o-1");
        String notify = request("POST /game/pay/google/notify");
        assertTrue(notify, notify.contains("\"orderId\":\"o-1\"") && notify.contains("\\\"productId\\\":\\\"gem_1\\\"")
                && notify.contains("\\\"obfuscatedAccountId\\\":\\\"g-1\\\""));
        // The server's answer comes back asynchronously, so the delivered toast is awaited rather
        // than checked at once.
        await(() -> "Purchase delivered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logged("libArk", "consume response code:0"));
        // After consume and notify the player's key is removed outright, not left holding an empty
        // list.
        assertNull(stored("g-1"));
    }

    @Test
    public void unpaidFlowShowsFailureAndReportsIt() throws Exception {
        signInAndConnect("g-2");
        // Without setNextFlowPaid the flow ends with USER_CANCELED, response code 1.
        pay("o-2");
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        // The failure report reaches the server URL-encoded, with that billing response code 1 at
        // its end.
        request("bill%20purchase%20failed%20code:%201");
    }

    @Test
    public void payIsRefusedBeforeSignInWhilePayingAndWithoutAKey() {
        pay("o-3");
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        signInAndConnect("g-3");
        // No idle between these two calls: o-4 arrives while o-3's flow is still open and is
        // refused with the in-progress toast.
        SdkHelper.pay(order("o-3"));
        SdkHelper.pay(order("o-4"));
        assertEquals("A payment is in progress", ShadowToast.getTextOfLatestToast());
        // Lets o-3's flow finish unpaid, so the next pay is not answered with the in-progress
        // toast.
        idle();
        int toasts = ShadowToast.shownToastCount();
        // An order without roleId is dropped without any toast, which the unchanged toast count
        // checks.
        SdkHelper.pay(order("o-5").replace("\"roleId\":7,", ""));
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedNotifyKeepsPurchaseCountsTryAndRetries() throws Exception {
        signInAndConnect("g-4");
        payAnswer = "fail";
        BillingClient.setNextFlowPaid(true);
        pay("o-6");
        await(() -> "Delivery is pending and will be retried".equals(ShadowToast.getTextOfLatestToast()));
        // The refused purchase is kept under the player's id with tryCount 1 after the first
        // failed attempt.
        assertTrue(stored("g-4"), stored("g-4").contains("\"orderId\":\"o-6\"") && stored("g-4").contains("\"tryCount\":1"));
        payAnswer = "success";
        // Advances the main looper's clock by 60 seconds so a retry scheduled within that time
        // runs, now against an accepting server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> stored("g-4") == null);
    }

    @Test
    public void enteringGameResendsStoredDropsExhaustedAndPicksUpSkippedPurchase() throws Exception {
        signInAndConnect("g-5");
        BillingClient.setNextFlowPaid(true);
        SdkHelper.pay(order("o-7"));
        // Runs only one posted task; the rest of this flow runs after the login switches to g-6.
        shadowOf(Looper.getMainLooper()).runOneTask();
        GoogleBilling.getInstance().setLoginIdentify("g-6");
        idle();
        // With g-6 signed in, the g-5 purchase is neither notified nor stored under g-6; it stays
        // owned in the billing client and is picked up once g-5 enters the game.
        assertFalse(logged("libArk", "pay notify:true"));
        assertNull(stored("g-6"));

        GoogleBilling.getInstance().setLoginIdentify("g-5");
        // Seeds two earlier entries: o-old with tryCount 2 and o-dead with tryCount 10.
        appGame.m_mySharePreferences.edit().putString("g-5",
                "[{\"orderId\":\"o-old\",\"productId\":\"gem_1\",\"responseData\":\"{}\",\"sig\":\"\",\"tryCount\":2},"
                        + "{\"orderId\":\"o-dead\",\"productId\":\"gem_1\",\"responseData\":\"{}\",\"sig\":\"\",\"tryCount\":10}]").commit();
        // Role report statType 3 is the enter-game report; it triggers the resend of stored
        // purchases and the pickup of owned ones.
        openXUI(6, "{\"statType\":3,\"roleId\":7,\"roleName\":\"Hero\",\"roleLevel\":3,\"serverName\":\"S1\","
                + "\"serverId\":1,\"gender\":1,\"fightPower\":900}");
        assertTrue(logged("FunPackSdk", "submitEnterGameData GameRoleInfo{roleId=7, roleName=Hero"));
        request("\"orderId\":\"o-old\"");
        request("\"orderId\":\"o-7\"");
        await(() -> stored("g-5") == null);
        // o-dead is dropped without being sent: no libArk json body line names it, yet the record
        // is gone.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libArk")) {
            assertFalse(item.msg, item.msg.contains("json body") && item.msg.contains("o-dead"));
        }
    }

    @Test
    public void cancelledSubscriptionIsAcknowledgedNotConsumedOnEnteringGame() throws Exception {
        signInAndConnect("g-7");
        BillingClient.setNextFlowPaid(true);
        // The true flag buys vip_month as a subscription, so the billing client marks it
        // auto-renewing.
        GoogleBilling.getInstance().pay("vip_month", "o-9", true);
        await(() -> "Purchase delivered".equals(ShadowToast.getTextOfLatestToast()));
        // Reaches the private client by reflection to cancel renewal; renaming mBillingClient
        // breaks this test.
        Field client = GoogleBilling.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        ((BillingClient) client.get(GoogleBilling.getInstance())).cancelSubscriptions();
        // Clears logs so the consume check below sees only what entering the game does.
        ShadowLog.clear();
        openXUI(6, "{\"statType\":3,\"roleId\":7,\"roleName\":\"Hero\",\"roleLevel\":3,\"serverName\":\"S1\","
                + "\"serverId\":1,\"gender\":1,\"fightPower\":900}");
        await(() -> logged("libArk", "onAcknowledgePurchaseResponse code:0"));
        assertFalse(logged("libArk", "consume response"));
    }

    @Test
    public void deliveryConfirmationGoesToGoogleHelper() {
        // Delivery confirmation from the game goes to GoogleHelper only; FunPackSdk must not log
        // it.
        SdkHelper.paySuccess(order("o-8"));
        assertTrue(logged("libArk", "GoogleHelper:gameReceivePaySuccess:o-8"));
        assertFalse(logged("FunPackSdk", "gameReceivePaySuccess"));
    }
}
