// Stand-in for the Play Store behind the in-app billing v3 service (a billing service). It sells
// what its caller puts in the catalogue, remembers the payload of each pending buy and what is
// owned. It answers unpaid: a buy is paid only by a call to pay().
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStore extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final Map<String, JSONObject> pending = new LinkedHashMap<>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private boolean billing_available = true;
    private int orders = 0;
    private KeyPair key;

    public InAppBillingStore(Context context) {
        this.context = context;
    }

    public synchronized void addProduct(String sku, String price, String currency, String title)
            throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price", price).put("price_currency_code", currency).put("title", title));
    }

    /** As for an account that cannot pay: every call answers BILLING_UNAVAILABLE. */
    public synchronized void setBillingAvailable(boolean available) {
        billing_available = available;
    }

    private Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type,
            Bundle skusBundle) {
        if (!billing_available) {
            return response(RESULT_BILLING_UNAVAILABLE);
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku).toString());
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
            String type, String developerPayload) {
        if (!billing_available) {
            return response(RESULT_BILLING_UNAVAILABLE);
        }
        if (owned.containsKey(sku)) {
            return response(RESULT_ITEM_ALREADY_OWNED);
        }
        if (!catalogue.containsKey(sku)) {
            return response(RESULT_ITEM_UNAVAILABLE);
        }
        try {
            pending.put(sku, new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("developerPayload", developerPayload));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
        Bundle bundle = response(RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** Pays the pending buy of sku: it is owned from now on. Returns the buy screen's result. */
    public synchronized Intent pay(String sku) throws JSONException, GeneralSecurityException {
        JSONObject purchase = pending.remove(sku);
        if (purchase == null) {
            throw new IllegalStateException("no pending buy of " + sku);
        }
        orders++;
        purchase.put("orderId", "order." + orders).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", "token." + orders + "." + sku);
        owned.put(sku, purchase);
        String data = purchase.toString();
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data));
    }

    private String sign(String data) throws GeneralSecurityException {
        if (key == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            key = generator.generateKeyPair();
        }
        // Signed with an RSA key made for this store, not the app's key from Play, so verifying
        // with the app's public key fails.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key.getPrivate());
        signature.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        if (!billing_available) {
            return response(RESULT_BILLING_UNAVAILABLE);
        }
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        // Every owned sku is listed whatever type is asked, and no INAPP_DATA_SIGNATURE_LIST is
        // returned. The Play service also returns each purchase's signature.
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            skus.add(purchase.getKey());
            data.add(purchase.getValue().toString());
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName,
            String purchaseToken) {
        if (!billing_available) {
            return RESULT_BILLING_UNAVAILABLE;
        }
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (purchase.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
