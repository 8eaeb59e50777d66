/*
 * Tests SDKMgr's purchase and event-tracking paths through a MainActivity built by Robolectric,
 * with InAppBillingService's static paying flag choosing whether a purchase is refused or paid.
 * Results are read back from the messages AppTest.toGame() returns and from log lines under the
 * "Adjust" tag, so each test starts with a cleared log.
 */
package com.yh.syjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.google.pay.IabResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final String PAY_INFO = "{\"productId\":\"gem60\",\"privateField\":\"order-7\"}";

    private SDKMgr sdk;

    @Before
    public void setUp() {
        // Runs the activity through its setup lifecycle so that MainActivity.getSDKMgr() has a
        // manager to return.
        Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = MainActivity.getSDKMgr();
        // Clearing here keeps messages and Adjust lines from activity setup or from earlier tests
        // out of this test's checks.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The paying flag is static and outlives the test, so it is reset to keep a paid test from
        // turning the next unpaid one into a purchase.
        InAppBillingService.setPaying(false);
    }

    /**
     * Collects the text of each line logged under the tag Adjust.trackEvent uses, so a test can
     * check token, revenue and currency.
     */
    private static List<String> adjust() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * Requires exactly one message that starts with the prefix and has more text after it, so a
     * bare prefix fails.
     */
    private static void assertOneMessage(String prefix) {
        List<String> messages = AppTest.toGame();
        assertEquals(messages.toString(), 1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith(prefix));
        assertTrue(messages.get(0), messages.get(0).length() > prefix.length());
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        // Without setPaying(true), InAppBillingService.buy answers RESPONSE_CODE 1, which this
        // test expects to surface as a "32+" message.
        sdk.pay(PAY_INFO);
        assertOneMessage("32+");
    }

    @Test
    public void paidPurchaseGivesOrder() {
        InAppBillingService.setPaying(true);
        sdk.pay(PAY_INFO);
        assertOneMessage("30+");
        // A paid answer's orderId is built as "GPA." + sku + "." + time, so "gem60" appearing in
        // the message shows the product id flowed through.
        assertTrue(AppTest.toGame().get(0), AppTest.toGame().get(0).contains("gem60"));
    }

    @Test
    public void payInfoThatDoesNotParseFails() {
        InAppBillingService.setPaying(true);
        sdk.pay("not json");
        // The log is cleared between calls because assertOneMessage demands exactly one message
        // each time.
        assertOneMessage("31+");
        ShadowLog.clear();
        // Valid JSON without a productId is expected to fail the same way as text that is not
        // JSON.
        sdk.pay("{\"privateField\":\"order-7\"}");
        assertOneMessage("31+");
        ShadowLog.clear();
        sdk.pay(null);
        assertOneMessage("31+");
    }

    @Test
    public void trackEventReachesAdjust() {
        sdk.trackEvent("{\"eventName\":\"tok123\",\"payMoney\":\"6.99\",\"currency\":\"USD\"}");
        List<String> events = adjust();
        assertEquals(events.toString(), 1, events.size());
        assertTrue(events.get(0), events.get(0).contains("tok123"));
        // The trailing space pins the revenue value exactly, so a longer number such as 6.995
        // would not match.
        assertTrue(events.get(0), events.get(0).contains("revenue=6.99 "));
        assertTrue(events.get(0), events.get(0).contains("currency=USD"));
    }

    @Test
    public void trackEventWithoutNumericPriceTracksNothing() {
        sdk.trackEvent("{\"eventName\":\"tok123\",\"payMoney\":\"six\",\"currency\":\"USD\"}");
        // A payMoney that does not parse as a number means no event reaches Adjust at all.
        assertEquals(0, adjust().size());
    }

    @Test
    public void resultMessageNamesKnownAndUnknownCodes() {
        assertTrue(new IabResult(1, null).getMessage().toLowerCase().contains("cancel"));
        assertTrue(new IabResult(8, null).getMessage().toLowerCase().contains("not owned"));
        // Codes 9 and -1005 have no named message here, so the text must at least carry the number
        // itself.
        for (int code : new int[] {9, -1005}) {
            String unknown = new IabResult(code, null).getMessage();
            assertTrue(unknown, unknown.contains(String.valueOf(code)));
        }
    }
}
