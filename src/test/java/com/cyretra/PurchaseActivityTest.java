/*
 * Runs PurchaseActivity against an InAppBillingStore bound as the Play billing service, with
 * AppActivity starting the store and launching its buy screens as on a device. Before each test,
 * the store gets a two-product catalogue, and every store callback appends its arguments to
 * results as an Object[]. launch waits for the store's init callback. buy and payGems then route
 * buy screens and their results through AppActivity, and payGems leaves the gems owned with
 * results empty. results is polled by awaitResults while callbacks may still add to it, so it is a
 * thread-safe list.
 */
package com.cyretra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;
import com.cyretra.PurchaseActivity.Purchase;
import com.cyretra.PurchaseActivity.Transaction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * The sku the store sells for Purchase.GEMS_300, as startUpReadsTheStoresProducts checks.
     */
    private static final String GEMS = "com.cookingadventure.300gems";

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    private InAppBillingStore store;
    private AppActivity app;
    private PurchaseActivity purchases;

    @Before
    public void openStore() throws Exception {
        store = new InAppBillingStore(context);
        store.addProduct(GEMS, "$2.99", "USD", "300 Gems");
        store.addProduct("com.cookingadventure.15000coins", "0,99 €", "EUR", "15000 Coins");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService with this intent gets the store, so the billing calls PurchaseActivity
        // makes land in the store's maps.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), store);
        PurchaseActivity.setOnPurchaseCompletedCallback((ok, item, t) -> results.add(new Object[] {ok, item, t}));
        PurchaseActivity.setOnPurchaseRepeatedCallback(item -> results.add(new Object[] {item}));
        PurchaseActivity.setOnPurchaseRestoredCallback((ok, item) -> results.add(new Object[] {ok, item}));
        // The consume callback's third argument is dropped, so its entries are {ok, item}.
        PurchaseActivity.setOnConsumeCompletedCallback((ok, item, t) -> results.add(new Object[] {ok, item}));
    }

    /** Starts the game as in a new process: AppActivity starts the store, which calls back. */
    private void launch() throws InterruptedException {
        // The flag is static and would carry over from an earlier test. Clearing it makes this
        // launch run the store's start-up as a new process would.
        ReflectionHelpers.setStaticField(PurchaseActivity.class, "is_store_initialized", false);
        // Cleared so the loop below waits for this launch's callback, not one left from before.
        AppActivity.purchase_activity = null;
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The next started intent is the PurchaseActivity one that AppActivity.onCreate started.
        Robolectric.buildActivity(PurchaseActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper so posted work runs. On
        // timeout, purchases stays null and the test fails on first use.
        for (int i = 0; i < 500 && AppActivity.purchase_activity == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        purchases = AppActivity.purchase_activity;
    }

    /** Asks for a buy and returns the buy screen that AppActivity launched. */
    private ShadowActivity.IntentSenderRequest buy(Purchase item) {
        purchases.makePurchase(item);
        // If makePurchase launches nothing, this returns the earlier request unchanged, which
        // ownedProductIsRepeatedNotBought relies on.
        return shadowOf(app).getLastIntentSenderRequest();
    }

    private void payGems() throws Exception {
        ShadowActivity.IntentSenderRequest request = buy(Purchase.GEMS_300);
        // store.pay marks the gems owned and returns the intent the buy screen would give back.
        shadowOf(app).callOnActivityResult(request.requestCode, Activity.RESULT_OK, store.pay(GEMS));
        // Cleared so each test sees only the callbacks of its own steps.
        results.clear();
    }

    private void awaitResults(int count) throws InterruptedException {
        // Waits at most about 5 s and returns without failing. The asserts that follow report any
        // shortfall.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void startUpReadsTheStoresProducts() throws Exception {
        launch();

        assertTrue(purchases.getInitializationStatus());
        assertTrue(purchases.isFinishing());
        assertEquals(2, purchases.getProductsCount());
        // Index 0 is the coins product although it was added second. The store answers in the
        // order of the ids it is asked for, so the order comes from PurchaseActivity's list.
        assertEquals("com.cookingadventure.15000coins", purchases.getPurchaseIdByIndex(0));
        assertEquals("0,99 €", purchases.getProductPriceByIndex(0));
        assertEquals("EUR", purchases.getCurrencyStringByIndex(0));
        // The price string is the price without its currency sign: "$2.99" gives "2.99".
        assertEquals("2.99", purchases.getPriceStringByIndex(1));
        // 17 purchases are known to the game, though the store sells only 2.
        assertEquals(17, purchases.getPurchasesCount());
        assertEquals(GEMS, purchases.getProductIdByIndex(Purchase.GEMS_300.ordinal()));
    }

    @Test
    public void storeThatRefusesLeavesItUninitialized() throws Exception {
        store.setBillingAvailable(false);
        launch();

        assertFalse(purchases.getInitializationStatus());
        // The store's code 3 is kept as the initialization code.
        assertEquals(InAppBillingStore.RESULT_BILLING_UNAVAILABLE, purchases.getInitializationCode());
    }

    @Test
    public void paidPurchaseReportsItsTransactionOnce() throws Exception {
        launch();
        ShadowActivity.IntentSenderRequest request = buy(Purchase.GEMS_300);
        // 853 is the request code PurchaseActivity uses for a buy, and the result is answered with
        // it.
        assertEquals(853, request.requestCode);
        Intent paid = store.pay(GEMS);
        shadowOf(app).callOnActivityResult(853, Activity.RESULT_OK, paid);

        assertEquals(true, results.get(0)[0]);
        assertEquals(Purchase.GEMS_300, results.get(0)[1]);
        Transaction transaction = (Transaction) results.get(0)[2];
        assertEquals("$2.99", transaction.price);
        assertEquals("USD", transaction.currency_code);
        assertEquals("300 Gems", transaction.product_title);
        assertEquals(GEMS, transaction.product_id);
        // The transaction's ids come from the purchase JSON the store put in the result.
        JSONObject data = new JSONObject(paid.getStringExtra("INAPP_PURCHASE_DATA"));
        assertEquals(data.getString("orderId"), transaction.transaction_id);
        assertEquals(data.getString("purchaseToken"), transaction.purchase_token);
        assertEquals(data.getString("developerPayload"), transaction.developer_payload);

        // the same result again: its payload is no longer awaited
        shadowOf(app).callOnActivityResult(853, Activity.RESULT_OK, paid);
        assertEquals(false, results.get(1)[0]);
        assertNull(results.get(1)[2]);
    }

    @Test
    public void cancelledPurchaseFails() throws Exception {
        launch();
        buy(Purchase.GEMS_300);
        // A cancelled screen gives RESULT_CANCELED, with RESPONSE_CODE 1 in its data.
        shadowOf(app).callOnActivityResult(853, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

        assertEquals(false, results.get(0)[0]);
    }

    @Test
    public void ownedProductIsRepeatedNotBought() throws Exception {
        launch();
        payGems();
        ShadowActivity.IntentSenderRequest paid = shadowOf(app).getLastIntentSenderRequest();

        // The store answers ITEM_ALREADY_OWNED, so no new buy screen is launched and the last
        // request is still the paid one. The repeated callback fires instead.
        assertEquals(paid, buy(Purchase.GEMS_300));
        assertArrayEquals(new Object[] {Purchase.GEMS_300}, results.get(0));
    }

    @Test
    public void restoreReportsEachOwnedProduct() throws Exception {
        launch();
        payGems();
        purchases.restorePurchases();

        assertArrayEquals(new Object[] {true, Purchase.GEMS_300}, results.get(0));
        // After one entry per owned product, the restore ends with {true, null}.
        assertArrayEquals(new Object[] {true, null}, results.get(1));
    }

    @Test
    public void consumeEndsOwnership() throws Exception {
        launch();
        payGems();
        purchases.consumePurchase(Purchase.GEMS_300);
        // The consume callback is awaited because it can arrive after consumePurchase returns.
        awaitResults(1);
        purchases.consumePurchase(Purchase.GEMS_300);
        awaitResults(2);

        assertArrayEquals(new Object[] {true, Purchase.GEMS_300}, results.get(0));
        // The second consume finds nothing owned and fails, reporting
        // Purchase.TEST_PURCHASE_UNAVAILABLE rather than the gems.
        assertArrayEquals(new Object[] {false, Purchase.TEST_PURCHASE_UNAVAILABLE}, results.get(1));
    }
}
