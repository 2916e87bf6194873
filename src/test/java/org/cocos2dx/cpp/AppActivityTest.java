/*
 * Checks AppActivity's start-up and its ad path under Robolectric, using the Amazon ad classes
 * from stubs, which load at once and close every shown ad.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyretra.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** The start: the application object, the launcher activity, the store and the ad. */
    @Test
    public void startsStoreAndLoadsAd() {
        // Robolectric builds the application class the manifest names, here GoogleAnalyticsApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GoogleAnalyticsApp);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The ad load is seen only through the listener's log entry under the tag amazon.
        assertTrue(ShadowLog.getLogsForTag("amazon").stream().anyMatch(log -> log.msg.equals("onAdLoaded")));
    }

    @Test
    public void closedRewardedAdReachesNativeSideAndNextAdLoads() {
        int[] closed = {0};
        AppActivity.setRewardedAdClosedCallback(() -> closed[0]++);
        Robolectric.buildActivity(AppActivity.class).setup();

        AppActivity.showAmazonAd();
        // One close per show: each close reloads the ad, so the second show finds one too.
        assertEquals(1, closed[0]);
        AppActivity.showAmazonAd();
        assertEquals(2, closed[0]);
    }
}
