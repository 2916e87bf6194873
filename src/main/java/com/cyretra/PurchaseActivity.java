/*
 * Drives in-app purchases by binding to the platform billing service, which is reached through the
 * static purchase_service. It loads product details on a worker thread, then reports through
 * on_init_callback and finishes itself. Later calls use that shared state and the statically
 * registered callbacks: makePurchase, restorePurchases and consumePurchase. Each purchase records
 * a hashed payload and product id in two parallel lists. onActivityResult later matches the
 * returned purchase against those lists before it reports success. The Purchase enum, the product
 * id list and the four per-product detail lists are linked by index.
 */
package com.cyretra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends Activity
{
  /**
   * Receives the activity once the product-detail query has finished, whatever its outcome.
   */
  public interface InitializeFunction<T> {
    void Func(T activity);
  }
  /**
   * Receives the outcome of a purchase or consume; the transaction argument is null whenever no
   * product details matched.
   */
  public interface PurchaseFunction<T, T1, T2> {
    void Func(T success, T1 purchase, T2 transaction);
  }
  public interface PurchaseRepeatFunction<T> {
    void Func(T purchase);
  }
  /**
   * Called once per restored product with (true, item), then once with a null item to mark the
   * end, or once with (false, null) on failure.
   */
  public interface RestorePurchaseFunction<T, T1> {
    void Func(T success, T1 purchase);
  }
  /**
   * Must launch the given PendingIntent with the given request code; makePurchase hands off the
   * purchase UI through it.
   */
  public interface PurchaseCallbackFunction<T, T1> {
    void Func(T pending_intent, T1 request_code);
  }
  
  /**
   * Static, so a later instance can keep using the binding that an earlier instance made.
   */
  static private IInAppBillingService purchase_service;
  private ServiceConnection purchase_service_conn;
  static private Bundle query_skus;
  static private Handler d_handler;
  /**
   * Holds the RESPONSE_CODE from the product-detail query; 0 means the query succeeded.
   */
  private int store_initialization_code;
  /**
   * Latest created instance; the worker thread uses it to store results and to finish the
   * activity.
   */
  private static PurchaseActivity me;
  private Activity callback_activity = null;
  
  /**
   * Parallel to sent_purchase_ids_list: entry i holds the payload sent for the product at entry i,
   * until onActivityResult consumes the pair.
   */
  private static List<String> sent_payloads_list = new ArrayList<String>();
  private static List<String> sent_purchase_ids_list = new ArrayList<String>();
  
  /**
   * Request codes passed to purchase_function and compared in onActivityResult.
   */
  private static int purchase_on_activity_result = 853; 
  private static int restore_on_activity_result = 854;
  
  /**
   * Starting payload counter, from 100 to 10099, because Math.random() * 10000 truncates to
   * 0..9999.
   */
  private static int payload_seed = (int)(Math.random() * 10000) + 100; 
  
  /**
   * Constant order must match all_products_id_list, because ordinal() indexes it directly.
   */
  public enum Purchase {
    TEST_PURCHASE_SUCCESS,
    TEST_PURCHASE_CANCELLED,
    TEST_PURCHASE_REFUNDED,
    TEST_PURCHASE_UNAVAILABLE,
    COINS_100000_GEMS_750,
    COINS_1000000,
    COINS_100000,
    COINS_35000,
    COINS_15000,
    COINS_8000,
    COINS_2500,
    GEMS_5000,
    GEMS_300,
    GEMS_125,
    GEMS_60,
    GEMS_35,
    GEMS_10,
    /**
     * Marker, not a product; its ordinal (17) is the number of products.
     */
    PURCHASE_COUNT
  };
  
  /**
   * Combines the purchase JSON returned by the billing UI with the stored price, currency and
   * title of the product.
   */
  public class Transaction {
    public String transaction_id;
    public String package_name;
    public String purchase_state;
    public String purchase_time;
    public String developer_payload;
    public String purchase_token;
    public Boolean auto_renewing;
    public String product_id;
    public String purchase_data;
    public String inapp_data_signature;
    public String price;
    public String currency_code;
    public String product_title;

    public Transaction(
        String p_id,
        String p_price,
        String p_currency,
        String p_title,
        String trans_id,
        String p_package_name,
        String p_purchase_time,
        String p_purchase_state,
        String p_developer_payload,
        String p_purchase_token,
        Boolean p_auto_renewing,       
        String p_purchase_data,
        String data_signature) 
    {
      product_id = p_id;
      price = p_price;
      currency_code = p_currency;
      product_title = p_title;
      transaction_id = trans_id;
      package_name = p_package_name;
      purchase_time = p_purchase_time;
      purchase_state = p_purchase_state;
      developer_payload = p_developer_payload;
      purchase_token = p_purchase_token;
      auto_renewing = p_auto_renewing;
      purchase_data = p_purchase_data;
      inapp_data_signature = data_signature;
    }
  }
  
  
  // ========== Product identifiers, in the order of Purchase ==========
  private static ArrayList<String> all_products_id_list = new ArrayList<String>(Arrays.asList(
      new String[] {
      "android.test.purchased",
      "android.test.canceled",
      "android.test.refunded",
      "android.test.item_unavailable",
      "com.cookingadventure.bestdeal", 
      "com.cookingadventure.1000000coins", 
      "com.cookingadventure.100000coins", 
      "com.cookingadventure.35000coins", 
      "com.cookingadventure.15000coins", 
      "com.cookingadventure.8000coins", 
      "com.cookingadventure.2500coins", 
      "com.cookingadventure.5000gems", 
      "com.cookingadventure.300gems", 
      "com.cookingadventure.125gems", 
      "com.cookingadventure.60gems", 
      "com.cookingadventure.35gems", 
      "com.cookingadventure.10gems"}));
  
  // result variables;
  private List<String> purchase_ids_list = new ArrayList<String>();
  /**
   * Filled in the order of the service response, not the enum order, and kept parallel to
   * purchase_ids_list.
   */
  private List<String> purchase_prices_list = new ArrayList<String>();
  private List<String> purchase_product_title_list = new ArrayList<String>();
  private List<String> purchase_currency_code_list = new ArrayList<String>();
  
  // ========== Callback functions ==========
  static private InitializeFunction<PurchaseActivity> on_init_callback = null;
  static private PurchaseFunction<Boolean, Purchase, Transaction> 
      on_purchase_callback = null;
  static private PurchaseRepeatFunction<Purchase> 
      on_purchase_repeat_callback = null;
  static private RestorePurchaseFunction<Boolean, Purchase> 
      on_restore_callback = null;
  static private PurchaseCallbackFunction<PendingIntent, Integer>
      purchase_function = null;
  static private PurchaseFunction<Boolean, Purchase, Transaction> 
      on_consume_callback = null;
  
  /**
   * Static, so that once it is true, later instances skip binding in onCreate.
   */
  static private boolean is_store_initialized = false;

  protected void onCreate(Bundle savedInstanceState) 
  {
      super.onCreate(savedInstanceState);
      me = this;
      
      // set initialization code to default
      store_initialization_code = 0;
      
      // let touches and focus pass to the window behind
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
      
      // Binding happens only until one query has succeeded; the flag is set back to false on any
      // failure.
      if (!is_store_initialized) {
        initializePurchaseService();
      }
  }
  
  /**
   * Clears pending payload checks, then binds; all further work happens in onServiceConnected once
   * the connection is up.
   */
  public void initializePurchaseService()
  {
    // clear pending verifications
    sent_payloads_list.clear();
    sent_purchase_ids_list.clear();
    
    purchase_service_conn = new ServiceConnection() {
      @Override
      public void onServiceDisconnected(ComponentName name) {
        purchase_service = null;
      }
      
      @Override
      public void onServiceConnected(ComponentName name, final IBinder service) {
        // The worker thread below reads this field, so the assignment must come first.
        purchase_service = IInAppBillingService.Stub.asInterface(service);
        query_skus = new Bundle();
        query_skus.putStringArrayList("ITEM_ID_LIST", all_products_id_list);
        
        d_handler = new Handler();
        // getSkuDetails is a blocking remote call, so it runs off the main thread.
        new Thread(new Runnable() {
          public void run() {
            try {
              Bundle skuDetails = purchase_service.getSkuDetails(
                  3, getPackageName(), "inapp", query_skus);
              me.store_initialization_code = skuDetails.getInt("RESPONSE_CODE");
              
              if (me.store_initialization_code == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                
                // Set before parsing; a single entry that fails to parse sets it back to false,
                // but the entries that parsed are still added.
                is_store_initialized = true;
                for (String thisResponse : responseList) {
                  try {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    String product_title = object.getString("title");
                    String currency_code = object.getString("price_currency_code");
                    
                    purchase_ids_list.add(sku);
                    purchase_prices_list.add(price);
                    purchase_product_title_list.add(product_title);
                    purchase_currency_code_list.add(currency_code);
                  }
                  catch (Exception e) {
                    is_store_initialized = false;
                  }
                }
              } else {
                is_store_initialized = false;
              }
              
            } catch (RemoteException e) {
              e.printStackTrace();
            }
            
            // Runs on the worker thread whether the query succeeded or not; callers check
            // getInitializationStatus.
            if (on_init_callback != null) {
              on_init_callback.Func(me);
            }

            // The activity exists only to perform the query, so it closes once the callback
            // returns.
            me.finish();
          }
        }).start();
      }
    };
      
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    bindService(serviceIntent, purchase_service_conn, Context.BIND_AUTO_CREATE);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    // Null on an instance that skipped binding because the store was already initialized.
    if (purchase_service_conn != null) {
      unbindService(purchase_service_conn);
    }
  }
  
  /**
   * Calls getBuyIntent on the static purchase_service, so initialization must have bound it first.
   * The outcome comes later through onActivityResult, or right away through a callback.
   */
  public void makePurchase(Purchase item)
  {
    try {
      String algorithm = "SHA-256";
      String payload_string = "";
      try
      {
        // Hashes the decimal text of the counter, e.g. "500", with SHA-256 into 64 hex characters;
        // the increment keeps the next payload different.
        String seed = "" + payload_seed; 
          MessageDigest md = MessageDigest.getInstance(algorithm);
          byte[] hashInBytes = md.digest(seed.getBytes());
          payload_string = convertByteArrayToHexString(hashInBytes);
          payload_seed++;
      }
      catch (NoSuchAlgorithmException e)
      {
          e.printStackTrace();
      }

      // The two lists are appended together so their indexes stay paired for the check in
      // onActivityResult.
      sent_payloads_list.add(payload_string);
      sent_purchase_ids_list.add(all_products_id_list.get(item.ordinal()));
      
      String purchase_id = all_products_id_list.get(item.ordinal());
      
      Bundle buyIntentBundle = purchase_service.getBuyIntent(3, 
          getPackageName(), purchase_id, "inapp", payload_string);
      
      // A missing RESPONSE_CODE defaults to 1, so a bundle without one is not taken as success.
      if (buyIntentBundle != null && buyIntentBundle.getInt("RESPONSE_CODE", 1) == 0) 
      {
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
  
        if (pendingIntent == null) {
          if (on_purchase_callback != null) {
            on_purchase_callback.Func(false, item, null);
          }
          return;
        } else {
          try {
            // trigger the purchase process view 
            if (purchase_function != null) {
              // If no purchase_function is registered, nothing is launched and no callback fires.
              purchase_function.Func(pendingIntent, purchase_on_activity_result);
            }
            
          }
          catch (Exception e)
          {
            e.printStackTrace();

            if (on_purchase_callback != null) {
              on_purchase_callback.Func(false, item, null);
            }
            return;
          }
        }
      } 
      else if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
        // repeated purchase
        if (on_purchase_repeat_callback != null) {
          // Only the repeat callback fires; other non-zero codes produce no callback.
          on_purchase_repeat_callback.Func(item);
        }
      }
      
    } catch (RemoteException e) {
      e.printStackTrace();

      if (on_purchase_callback != null) {
        on_purchase_callback.Func(false, item, null);
      }
    }
  }
  
  /**
   * Runs the remote getPurchases call on the calling thread and reports synchronously through
   * on_restore_callback.
   */
  public void restorePurchases()
  {
    Bundle ownedItems = null;
    try {
      ownedItems = purchase_service.getPurchases(3, getPackageName(), "inapp", null);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    if (ownedItems == null) {
      if (on_restore_callback != null) {
        on_restore_callback.Func(false, null);
      }
      return;
    }
  
    int response = ownedItems.getInt("RESPONSE_CODE");
    if (response == 0) {
      ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
      ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
  
      // ownedSkus and purchaseDataList are parallel lists, so index i selects the same purchase in
      // both.
      for (int i = 0; i < purchaseDataList.size(); ++i) {
        String sku = ownedSkus.get(i);
        
        // Maps the store id back to its enum constant by position; ids not in the list are skipped
        // silently.
        for (int index = 0; index < all_products_id_list.size(); index++) {
          if (all_products_id_list.get(index).equals(sku)) {
            if (on_restore_callback != null) {
              on_restore_callback.Func(true, Purchase.values()[index]);
            }
            break;
          }
        }
      }      
      
      // Final call with a null item marks the end of the restored list.
      if (on_restore_callback != null) {
        on_restore_callback.Func(true, null);
      }
    } else {
      if (on_restore_callback != null) {
        on_restore_callback.Func(false, null);
      }
    }
  }

  
  public void consumeTestPurchase()
  {
    consumePurchase(Purchase.TEST_PURCHASE_SUCCESS);
  }
  
  /**
   * Runs on a new thread, so on_consume_callback fires off the main thread. It consumes at most
   * one owned purchase whose productId matches item.
   */
  public void consumePurchase(final Purchase item)
  {
    // call consume thread on background
    Thread oThread = new Thread(new Runnable() {
      @Override
      public void run()  
      {
        Bundle ownedItems = null;
        try {
          ownedItems = purchase_service.getPurchases(3, getPackageName(), "inapp", null);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
        
        ArrayList<String> purchaseDataList = null;
        if (ownedItems != null) {
          int response = ownedItems.getInt("RESPONSE_CODE");
          if (response == 0) {
            purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
          } else {
            Log.d("PURCHASE", "Error while receiving purchases list");  
          }
        } else {
          if (on_consume_callback != null) {
            on_consume_callback.Func(false, item, null);
          }
          return;
        }
        
        // Example: GEMS_10 has ordinal 16, so the last id in the list is the one matched.
        String sku = all_products_id_list.get(item.ordinal());
  
        Boolean is_in_consume_list = false;
        for(String token: purchaseDataList) {
          JSONObject o = null;
          try {
            o = new JSONObject(token);
          } catch (JSONException e1) {
            e1.printStackTrace();
          }
            
          // Takes the "token" field when present, and falls back to "purchaseToken".
          String purchase_token = o.optString("token", o.optString("purchaseToken"));
          String purchase_sku = o.optString("productId"); 
            
          if (!sku.equals(purchase_sku)) continue;
          
          is_in_consume_list = true;
          
          try {
            int response = purchase_service.consumePurchase(3, getPackageName(), purchase_token);
            if (response == 0) { // success
              if (on_consume_callback != null) {
                on_consume_callback.Func(true, item, null);
              }
            } else {
              if (on_consume_callback != null) {
                on_consume_callback.Func(false, item, null);
              }
            }
          } catch (RemoteException e) {
            if (on_consume_callback != null) {
              on_consume_callback.Func(false, item, null);
            }
            // After a remote failure, the next purchase with the same product is tried.
            continue;
          }
          // A consume answered with success or failure ends the search.
          break;
        }
        
        // With no matching owned purchase, the callback reports TEST_PURCHASE_UNAVAILABLE instead
        // of the requested item.
        if (!is_in_consume_list) {
          if (on_consume_callback != null) {
            on_consume_callback.Func(false, Purchase.TEST_PURCHASE_UNAVAILABLE, null);
          }
        }
      }
    });
    // start consume thread
    oThread.start();
  }
  
  /**
   * Lets the host that launched the PendingIntent through purchase_function pass its activity
   * result back here.
   */
  public void executeResultHandler(int requestCode, int resultCode, Intent data)
  {
	  onActivityResult(requestCode, resultCode, data);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    super.onActivityResult(requestCode, resultCode, data);
  
    Transaction transaction = null;

    Log.d("Purchase onActivityResult", "event request:" + requestCode + 
        " result:" + resultCode);
    
    Boolean purchase_success = false;
    // Default product reported when no recorded payload matches.
    Purchase product = Purchase.TEST_PURCHASE_SUCCESS;
    
    // Only results carrying the request code used by makePurchase are parsed; other codes are
    // logged or ignored.
    if (requestCode == purchase_on_activity_result)
    {
      String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
      String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
      
      if (resultCode == RESULT_OK) 
      {
        try {
          JSONObject jo = new JSONObject(purchaseData);
          String orderId = jo.getString("orderId");
          String productId = jo.getString("productId");
          String developerPayload = jo.getString("developerPayload");
          String packageName = jo.getString("packageName");
          String purchaseTime = jo.getString("purchaseTime");
          String purchaseState = jo.getString("purchaseState");
          String purchaseToken = jo.getString("purchaseToken");
          Boolean autoRenewing = false;
          if (jo.has("autoRenewing")) {
            autoRenewing = jo.getBoolean("autoRenewing");
          }
        
          // Check for payload
          int num_checks = sent_purchase_ids_list.size();
          // Checks only indexes that exist in both lists, using the shorter of the two.
          if (sent_payloads_list.size() < num_checks) num_checks = sent_payloads_list.size();

          // Success requires both the returned payload and the productId to equal a pair recorded
          // by makePurchase. Otherwise purchase_success stays false.
          for (int i = 0; i < num_checks; i++) {
            if (sent_payloads_list.get(i).equals(developerPayload) &&
                sent_purchase_ids_list.get(i).equals(productId))
            {
              purchase_success = false;

              // find the purchased product
              for (int pr_i = 0; pr_i < all_products_id_list.size(); pr_i++)
              {
                if (productId.equals(all_products_id_list.get(pr_i)))
                {
                  // Enum constant at the same position as the matched id, e.g. position 4 gives
                  // COINS_100000_GEMS_750.
                  product = Purchase.values()[pr_i];
                  purchase_success = true;

                  // find the purchased from product info
                  for (int pr_j = 0; pr_j < purchase_ids_list.size(); pr_j++)
                  {
                    // A transaction is built only if the id appeared in the queried product
                    // details; otherwise success is reported with a null transaction.
                    if (purchase_ids_list.get(pr_j).equals(productId))
                    {
                      String p_id = purchase_ids_list.get(pr_j);
                      String p_price = purchase_prices_list.get(pr_j);
                      String p_currency = purchase_currency_code_list.get(pr_j);
                      String p_title = purchase_product_title_list.get(pr_j);

                      transaction = new Transaction(
                        p_id, p_price, p_currency, p_title,
                        orderId,
                        packageName,
                        purchaseTime,
                        purchaseState,
                        developerPayload,
                        purchaseToken,
                        autoRenewing,
                        purchaseData,
                        dataSignature);
                    }
                  } 

                  break;
                }
              }

                // Removing the matched pair at the same index keeps the two lists aligned, and
                // stops the same payload from matching twice.
                sent_payloads_list.remove(i);
                sent_purchase_ids_list.remove(i);

                break;
            }
          }
        }
        catch (JSONException e) 
        {
          e.printStackTrace();

          if (on_purchase_callback != null) {
            on_purchase_callback.Func(false, product, transaction);
          }
        }
      }
      else if (resultCode == RESULT_CANCELED) 
      {
        purchase_success = false;
      } 
      else 
      {
        purchase_success = false;
      }

      // Called for every purchase request code, including cancellation, which reports false with
      // the default product.
      if (on_purchase_callback != null) {
        on_purchase_callback.Func(purchase_success, product, transaction);
      }
    }
    else if (requestCode == restore_on_activity_result)
    {
      Log.d("on activity result", "restore result");
    }
  }
  
  /**
   * Turns each byte into two lowercase hex digits.
   */
  private static String convertByteArrayToHexString(byte[] arrayBytes)
  {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < arrayBytes.length; i++) {
        // Adding 0x100 forces three hex digits, and the leading 1 is dropped: byte 5 gives "105"
        // then "05", and byte -1 gives 0xff + 0x100 = "1ff" then "ff".
        stringBuffer.append(Integer.toString((arrayBytes[i] & 0xff) + 0x100, 16)
                .substring(1));
    }
    return stringBuffer.toString();
  }
  
  private void showAlert(String title, String text) {
    AlertDialog.Builder dialogue = new AlertDialog.Builder(me);
    dialogue.setTitle(title);
    dialogue.setMessage(text);
    dialogue.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
      }
    });
    dialogue.show();
  }
  
  /**
   * The setters store static fields, so callbacks registered before an instance is created still
   * apply.
   */
  static public void setOnPurchaseInitializedCallback(InitializeFunction<PurchaseActivity> callback_func) {
    on_init_callback = callback_func;
  }

  static public void setOnPurchaseCompletedCallback(PurchaseFunction<Boolean, Purchase, Transaction> callback_func) {
    on_purchase_callback = callback_func;
  }
  
  static public void setOnPurchaseRepeatedCallback(PurchaseRepeatFunction<Purchase> callback_func) {
    on_purchase_repeat_callback = callback_func;
  }
  
  static public void setOnPurchaseRestoredCallback(RestorePurchaseFunction<Boolean, Purchase> callback_func) {
    on_restore_callback = callback_func;
  }
  
  static public void setPurchaseFunction(PurchaseCallbackFunction<PendingIntent, Integer> callback_func) {
    purchase_function = callback_func;
  }
  static public void setOnConsumeCompletedCallback(PurchaseFunction<Boolean, Purchase, Transaction> callback_func) {
    on_consume_callback = callback_func;
  }
  
  public Boolean getInitializationStatus() {
    return is_store_initialized;
  }
  
  public int getInitializationCode() {
    return store_initialization_code;
  }
  
  /**
   * Counts the products returned by the service, which may be fewer than the enum entries.
   */
  public int getProductsCount() {
    return purchase_ids_list.size();
  }

  /**
   * Indexes the fixed list in enum order, while the price and currency getters index the service
   * response order.
   */
  public String getProductIdByIndex(int idx) {
    return all_products_id_list.get(idx);
  }

  public String getProductPriceByIndex(int idx) {
    return purchase_prices_list.get(idx);
  }

  public void setCallbackActivity(Activity act) {
    this.callback_activity = act;
  }

  public String getCurrencyStringByIndex(int p_idx) {
    return purchase_currency_code_list.get(p_idx);
  }

  /**
   * Returns the stored price starting at its first digit.
   */
  public String getPriceStringByIndex(int p_idx) {
    String str = purchase_prices_list.get(p_idx);
    int start_index = 0;

    // skip leading non-digit characters such as the currency symbol
    for (int i = 0; i < str.length(); i++) {
      try {
        // parseInt succeeds only on a single digit character, so the first digit ends the scan.
        Integer.parseInt(Character.toString(str.charAt(i)));
        start_index = i;
        break;
      }
      catch (NumberFormatException e) {
      }
    }

    // Example: "$1.99" fails at index 0 and matches at index 1, giving "1.99". If there is no
    // digit, start_index stays 0 and the whole string is returned.
    return str.substring(start_index, str.length());
  }

  /**
   * Returns 17, the number of constants declared before PURCHASE_COUNT.
   */
  public int getPurchasesCount() {
    return Purchase.PURCHASE_COUNT.ordinal();
  }

  public String getPurchaseIdByIndex(int p_idx) {
    return purchase_ids_list.get(p_idx);
  }
}
