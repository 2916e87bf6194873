/*
 * Checks that GoogleAnalyticsApp gives each TrackerName its own tracker with its own tracking id,
 * read as the &tid field, and caches it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsAppTest {
    @Test
    public void givesOneCachedTrackerPerName() {
        GoogleAnalyticsApp app = (GoogleAnalyticsApp) RuntimeEnvironment.getApplication();
        // Fetched before the other names, so the last assert proves a repeat call returns the
        // cached object.
        Tracker global = app.getTracker(GoogleAnalyticsApp.TrackerName.GLOBAL_TRACKER);

        assertEquals("UA-00000000-0", app.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER).get("&tid"));
        assertEquals("UA-00000000-1", global.get("&tid"));
        assertEquals("UA-00000000-2", app.getTracker(GoogleAnalyticsApp.TrackerName.ECOMMERCE_TRACKER).get("&tid"));
        assertSame(global, app.getTracker(GoogleAnalyticsApp.TrackerName.GLOBAL_TRACKER));
    }
}
