package org.cocos2dx.cpp;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;

/**
 * Logs every ad event. Only dismissal is forwarded to the activity.
 */
class MyCustomAdListener extends DefaultAdListener {
	
	AppActivity _activity;
	
	/**
	 * Must be called before any ad is dismissed, because onAdDismissed calls into _activity
	 * directly.
	 */
	public void setAmazonDelegate(AppActivity activity)
	{
		_activity = activity;
	}

	/**
	 * This event is called once an ad loads successfully.
	 * 
	 * @param ad The ad that has loaded successfully.
	 * @param adProperties Information about the loading ad.
	* */
	@Override
	public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
		Log.d("amazon", "onAdLoaded");
	}

	/**
	 * This event is called if an ad fails to load.
	 * 
	 * @param ad The ad that failed to load.
	 * @param error The error that occurred during loading.
	* */
	@Override
	public void onAdFailedToLoad(final Ad ad, final AdError error) {
		Log.d("amazon", "onAdFailedToLoad");
	}

	/**
	 * This event is called after an ad is dismissed.
	 * 
	 * @param ad The related ad object.
	* */
	@Override
	public void onAdDismissed(final Ad ad) {
		Log.d("amazon", "onAdDismissed");
		// Any dismissal is reported to the activity as a closed rewarded ad.
		_activity.hzRewardedAdHasBeenClosed();
	}
}
