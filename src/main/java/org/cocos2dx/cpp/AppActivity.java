/*
 * Connects the native game to Android through static entries that all go through me, the instance
 * created last. onCreate must run before any of them: it tells the store how to launch buy screens
 * and where to keep its instance, starts PurchaseActivity, then creates and loads one interstitial
 * ad. Every activity result that returns here is passed to the store once the store's init
 * callback has run. This includes buy screens and the Facebook screen alike.
 */
package org.cocos2dx.cpp;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.amazon.device.ads.InterstitialAd;
import com.cyretra.PurchaseActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity. It starts the store, loads the Amazon ad and gives the native side its
 * entries: the Facebook screen, the ad, and the store through purchase_activity.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Request code of the Facebook screen. Its result also reaches onActivityResult and is handed
	 * to the store like any other result.
	 */
	private static final int FB_LOGIN_REQUEST = 1313;

	/**
	 * Overwritten on every onCreate, so the static entries reach the newest instance.
	 */
	public static AppActivity me = null;
	/**
	 * The store, as handed to the init callback. The native side reaches the store through it.
	 */
	public static PurchaseActivity purchase_activity = null;

	public interface RewardedAdClosedFunction { void Func(); }
	/**
	 * Set from the native side. While it is null, a closed ad reports nothing.
	 */
	public static RewardedAdClosedFunction on_rewarded_ad_closed_callback = null;

	InterstitialAd amazon_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;

		// The buy screen is launched from this activity, so its result comes back here.
		PurchaseActivity.setPurchaseFunction(new PurchaseActivity.PurchaseCallbackFunction<PendingIntent, Integer>() {
			public void Func(PendingIntent pending_intent, Integer request_code) {
				try {
					// The result comes back to onActivityResult under the store's request_code. A
					// SendIntentException is rethrown unchecked instead of being reported as a
					// failed buy.
					me.startIntentSenderForResult(pending_intent.getIntentSender(), request_code, new Intent(), 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					throw new RuntimeException(e);
				}
			}
		});
		PurchaseActivity.setOnPurchaseInitializedCallback(new PurchaseActivity.InitializeFunction<PurchaseActivity>() {
			public void Func(PurchaseActivity activity) {
				purchase_activity = activity;
			}
		});
		// Started only after both callbacks are set, so the store finds them when it initializes.
		startActivity(new Intent(this, PurchaseActivity.class));

		MyCustomAdListener listener = new MyCustomAdListener();
		listener.setAmazonDelegate(this);
		amazon_ad = new InterstitialAd(this);
		amazon_ad.setListener(listener);
		amazon_ad.loadAd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before the init callback has run are dropped.
		if (purchase_activity != null) {
			purchase_activity.executeResultHandler(requestCode, resultCode, data);
		}
	}

	/**
	 * Loads the next ad and reports the closed one to the native side on the GL thread.
	 */
	public void hzRewardedAdHasBeenClosed() {
		// Reloaded first, so the next showAmazonAd has an ad to show.
		amazon_ad.loadAd();
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				if (on_rewarded_ad_closed_callback != null) {
					on_rewarded_ad_closed_callback.Func();
				}
			}
		});
	}

	public static void setRewardedAdClosedCallback(RewardedAdClosedFunction callback_func) {
		on_rewarded_ad_closed_callback = callback_func;
	}

	public static void openFbLogin(final int number_parameters) {
		// Fails with a NullPointerException if no AppActivity has been created yet, since me is
		// still null.
		me.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(me, FbLogin.class);
				intent.putExtra("number_parameters", number_parameters);
				me.startActivityForResult(intent, FB_LOGIN_REQUEST);
			}
		});
	}

	public static void showAmazonAd() {
		me.runOnUiThread(new Runnable() {
			public void run() {
				// The boolean result is ignored. With no ad loaded, nothing is shown and nothing
				// is reported.
				me.amazon_ad.showAd();
			}
		});
	}
}
