/*
 * Calls HttpService's static senders directly against the local test server and checks both the
 * requests it records and the answers passed to each callback. Callbacks complete a
 * CompletableFuture, so a test waits on it for up to ten seconds. The first test covers accepted
 * answers and request contents; the second sets payAnswer to fail and covers refusals, an empty
 * URL and a URL without a path.
 */
package com.torsatix.ark.google;

import com.torsatix.ark.GameTestBase;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpServiceTest extends GameTestBase {
    private static final String URL = "http://localhost:18765/";

    private static <T> T answer(CompletableFuture<T> future) throws Exception {
        // The bounded wait makes a callback that never runs fail the test by timeout instead of
        // hanging it.
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void requestsReachServerAndAnswersReachCallbacks() throws Exception {
        // A null user is sent as unknown, URL-encoded in the error query.
        HttpService.errorNotify(game, null, "boom");
        request("GET /game/error?data=%22ip%22");
        assertTrue(request("boom").contains("%22user%22:%22unknown%22"));

        CompletableFuture<Boolean> paid = new CompletableFuture<>();
        HttpService.payNotify(URL, "{\"productId\":\"gem_1\"}", "sig", "o-1", paid::complete);
        assertTrue(answer(paid));
        String notify = request("POST /game/pay/google/notify");
        assertTrue(notify, notify.contains("\"orderId\":\"o-1\"") && notify.contains("\"signature\":\"sig\"")
                && notify.contains("\"responseData\":\"{\\\"productId\\\":\\\"gem_1\\\"}\""));

        CompletableFuture<Boolean> purchased = new CompletableFuture<>();
        // The path any/path is ignored: the request still lands on /game/pay/google/purchased,
        // since only the host part of the URL is kept, as getPayHost shows below.
        HttpService.payPurchasedNotify(URL + "any/path", "{}", "sig", "p-1", purchased::complete);
        assertTrue(answer(purchased));
        assertTrue(request("POST /game/pay/google/purchased").contains("\"playerId\":\"p-1\""));

        CompletableFuture<String> login = new CompletableFuture<>();
        HttpService.loginNotify(URL, "tok", login::complete);
        assertEquals("success", answer(login));
        // The token login goes out as a GET with fixed uid, version and channel fields.
        request("GET /game/account/tlogin?token=tok&uid=1&loginName=1&version=1&resVersion=1&channel=AD_GOOGLE"
                + "&putOnMark=AD_GOOGLE&remark=AD_GOOGLE");
    }

    @Test
    public void refusedEmptyAndHostlessUrlsAnswerFalse() throws Exception {
        payAnswer = "fail";
        CompletableFuture<Boolean> refused = new CompletableFuture<>();
        HttpService.payNotify(URL, "{}", "sig", "o-2", refused::complete);
        assertFalse(answer(refused));
        CompletableFuture<Boolean> refusedPurchase = new CompletableFuture<>();
        HttpService.payPurchasedNotify(URL, "{}", "sig", "p-2", refusedPurchase::complete);
        assertFalse(answer(refusedPurchase));

        CompletableFuture<Boolean> empty = new CompletableFuture<>();
        HttpService.payNotify("", "{}", "sig", "o-3", empty::complete);
        // getNow(true) proves the callback already ran with false before the call returned; had it
        // not run, the default true would fail the assertion.
        assertFalse(empty.getNow(true));
        CompletableFuture<Boolean> hostless = new CompletableFuture<>();
        HttpService.payPurchasedNotify("http://localhost:18765", "{}", "sig", "p-3", hostless::complete);
        assertFalse(hostless.getNow(true));

        assertEquals("http://localhost:18765", HttpService.getPayHost("http://localhost:18765/a/b"));
        // Without a scheme the host cannot be found and an empty string comes back; with one,
        // everything from the first path slash is cut.
        assertEquals("", HttpService.getPayHost("localhost/a"));
    }
}
