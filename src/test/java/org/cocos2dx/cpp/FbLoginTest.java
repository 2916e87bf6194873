/*
 * Tests the Facebook screen FbLogin, opened as the game opens it through AppActivity.openFbLogin,
 * with the Facebook classes from stubs. Each native result is kept in the callback's argument
 * order. launch builds AppActivity, skips the store it starts, and builds FbLogin from the intent
 * openFbLogin started. answer clicks a view, checks which request code its Facebook screen used,
 * returns data for it, then lets 200 ms of posted work run. shown gives the visibility of login,
 * like and invite as three 0 or 1 digits.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dranovio.cookingadventure.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FbLoginTest {
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setNativeCallback() {
        // Set before each test. results is a new list per test instance, so entries never mix
        // between tests.
        FbLogin.setFbLoginResultCallback((code, id, name, email, second_reward) ->
                results.add(new Object[] {code, id, name, email, second_reward}));
    }

    /** Opens the screen as the game does, through AppActivity. */
    private ActivityController<FbLogin> launch(int param) {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The first started intent is the store's, so it is taken off the queue before the FbLogin
        // one is read.
        shadowOf(app).getNextStartedActivity(); // the store
        AppActivity.openFbLogin(param);
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        // The intent carries number_parameters, which FbLogin reads to choose its views.
        return Robolectric.buildActivity(FbLogin.class, intent).setup();
    }

    private FbLogin open(int param) {
        return launch(param).get();
    }

    /** Clicks a view and answers the Facebook screen it opened. */
    private void answer(FbLogin fb, int view, int requestCode, Intent data) {
        fb.findViewById(view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(fb).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(fb).receiveResult(started.intent, Activity.RESULT_OK, data);
        // Idles 200 ms of main-looper time so delayed posts from the result handler run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Intent resultArgs(String key, boolean value) {
        Bundle args = new Bundle();
        args.putBoolean(key, value);
        // The extra under which the like and invite screens' outcomes are read.
        return new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", args);
    }

    private static String shown(FbLogin fb) {
        String shown = "";
        for (int id : new int[] {R.id.login_button, R.id.likeView, R.id.invite}) {
            // Login, like, invite in that order: "100" means only the login button is visible.
            shown += fb.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    @Test
    public void paramChoosesTheViewsShown() {
        FbLogin fb = open(0);
        // Parameter 0 shows only login. 2 shows only like, 3 only invite, and 5 like and invite.
        assertEquals("100", shown(fb));
        assertEquals(R.drawable.social_bg,
                shadowOf(fb.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        assertEquals("010", shown(open(2)));
        assertEquals("001", shown(open(3)));
        assertEquals("011", shown(open(5)));
        // After recreate, the parameter is read again from the intent, so the views stay as for 2.
        assertEquals("010", shown(launch(2).recreate().get()));
    }

    @Test
    public void loginReportsTheUserAndShowsLikeAndInvite() {
        Intent user = new Intent().putExtra("access_token", "token-1").putExtra("id", "42")
                .putExtra("name", "Ann").putExtra("email", "ann@mail.test");
        FbLogin fb = open(0);
        // 64206 is the request code of the login screen, and the native result reports it too.
        answer(fb, R.id.login_button, 64206, user);

        assertEquals(1, results.size());
        assertArrayEquals(new Object[] {64206, "42", "Ann", "token-1", false}, results.get(0));
        // A successful login hides the login button and shows like and invite.
        assertEquals("011", shown(fb));

        FbLogin only_login = open(1);
        answer(only_login, R.id.login_button, 64206, user);
        // With parameter 1, a login leaves no view shown.
        assertEquals("000", shown(only_login));

        // A profile request that fails (here: a token with no user id) reports nothing.
        answer(open(0), R.id.login_button, 64206, new Intent().putExtra("access_token", "token-2"));
        // Two entries, one per earlier successful login: the third login adds none.
        assertEquals(2, results.size());
    }

    @Test
    public void likeThenBackGivesSecondRewardAndClosesTheScreen() {
        FbLogin fb = open(2);
        answer(fb, R.id.likeView, 64209, resultArgs("object_is_liked", true));
        // A like hides the like view, leaving nothing shown for parameter 2.
        assertEquals("000", shown(fb));

        fb.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Back reports the like's request code 64209, with empty user strings and second_reward
        // true.
        assertArrayEquals(new Object[] {64209, "", "", "", true}, results.get(results.size() - 1));
        assertTrue(fb.isFinishing());
        // The screen finishes with result code 1313, AppActivity's Facebook request code, and
        // close_fb under edittextvalue.
        assertEquals(1313, shadowOf(fb).getResultCode());
        assertEquals("close_fb", shadowOf(fb).getResultIntent().getStringExtra("edittextvalue"));
    }

    @Test
    public void backWithoutLikeGivesZero() {
        FbLogin fb = open(2);
        fb.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // With no like, back reports code 0, while second_reward is still true.
        assertArrayEquals(new Object[] {0, "", "", "", true}, results.get(0));
    }

    @Test
    public void inviteReportsAndHidesTheButton() {
        FbLogin fb = open(3);
        // 64213 is the invite screen's request code. A completed invite reports it once.
        answer(fb, R.id.invite, 64213, resultArgs("didComplete", true));

        assertEquals(1, results.size());
        assertEquals(64213, results.get(0)[0]);
        assertEquals(View.GONE, fb.findViewById(R.id.invite).getVisibility());
    }
}
