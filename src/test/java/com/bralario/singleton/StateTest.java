/*
 * Checks the State singleton against a Robolectric application. The tests cover how timer getters
 * turn stored deadlines (in seconds) into millisecond differences, how onLoadPro pulls a free
 * user's timers to fixed limits while leaving pro settings alone, and how whitelist add and remove
 * keep the keys of a JSON object. All tests share the one State instance and the application's
 * preferences, reached through Cache, whose static instance is cleared before each test.
 */
package com.bralario.singleton;

import android.content.Context;

import com.bralario.biling.BillingV3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The timer, pro-limit and whitelist rules the alarms and the RAM boost rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StateTest {

    private final Context c = RuntimeEnvironment.getApplication();
    private final State s = State.getInstance();

    /**
     * The reset works through reflection, so it relies on Cache's static field being named
     * instance; renaming that field makes every test here fail at setup.
     */
    @Before
    public void freshCache() {
        // the global Cache keeps the preferences of an earlier test's application
        ReflectionHelpers.setStaticField(Cache.class, "instance", null);
    }

    /**
     * Allows a gap of up to 1000 either way, which is one second for millisecond differences and
     * more for second stamps; this absorbs the clock moving between reading now and the call under
     * test.
     */
    private static void near(long expected, long actual) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 1000);
    }

    @Test
    public void timerDifferencesRenewBoostersButNotRam() {
        // timeStamp counts seconds, so a deadline of now + 100 later gives a difference of 100000
        // ms.
        long now = s.timeStamp();
        s.setRamTimerPer(c, 3600);
        assertEquals(3600000, s.getRamTimerStampDifference(c));      // no deadline: one is set
        near(now + 3600, s.getRamTimerStamp(c));
        s.setRamTimerStamp(now + 100, c);
        near(100000, s.getRamTimerStampDifference(c));
        // Five seconds in the past: here the RAM timer and the booster timer behave differently.
        s.setRamTimerStamp(now - 5, c);
        assertEquals(2000, s.getRamTimerStampDifference(c));         // passed: left for the caller
        assertEquals(now - 5, s.getRamTimerStamp(c));

        s.setXGameBoosterTimerPer(c, 420);
        s.setXGameBoosterTimerStamp(now + 60, c);
        near(60000, s.getXGameBoosterTimerStampDifference(c));
        s.setXGameBoosterTimerStamp(now - 5, c);
        // The 420 s period becomes 420000 ms, and the stamp restarts at now + 420.
        assertEquals(420000, s.getXGameBoosterTimerStampDifference(c)); // passed: renewed
        near(now + 420, s.getXGameBoosterTimerStamp(c));
    }

    @Test
    public void onLoadProRaisesFreeUsersToTheLimitsOnly() {
        // These values are stored first; PRO is then set to true, so onLoadPro must keep them.
        s.setRamTimer(c, 30);
        s.xGameBoosterBuild(c, 5);
        s.seGameBoosterBuild(c, 3);
        Cache.newContex(c).set(BillingV3.PRO, true);
        s.onLoadPro(c);
        assertEquals(30, s.getRamTimer(c));                           // pro keeps its settings
        assertEquals(5, s.getXGameBoosterTimer(c));

        // As a free user, RAM timer 30 becomes 1 with a 3600 s period, booster timers 5 and 3 both
        // become 7 with 420 s periods, and every stamp restarts from now.
        Cache.newContex(c).set(BillingV3.PRO, false);
        s.onLoadPro(c);
        long now = s.timeStamp();
        assertEquals(1, s.getRamTimer(c));
        assertEquals(3600, s.getRamTimerPer(c));
        near(now + 3600, s.getRamTimerStamp(c));
        assertEquals(7, s.getXGameBoosterTimer(c));
        assertEquals(420, s.getXGameBoosterTimerPer(c));
        near(now + 420, s.getXGameBoosterTimerStamp(c));
        assertEquals(7, s.getSEGameBoosterTimer(c));
        near(now + 420, s.getSEGameBoosterTimerStamp(c));

        s.setRamTimer(c, 0);                                           // 0 (off) and allowed values stay
        s.xGameBoosterBuild(c, 10);
        s.onLoadPro(c);
        assertEquals(0, s.getRamTimer(c));
        assertEquals(10, s.getXGameBoosterTimer(c));
    }

    /**
     * Parses the stored whitelist as a JSON object and returns its keys sorted through TreeMap, so
     * the checks do not depend on Gson's key order.
     */
    private String whitelistKeys() {
        Map<String, Object> map = new Gson().fromJson(s.getWhiteListMemoryList(c), new TypeToken<Map<String, Object>>(){}.getType());
        return new TreeMap<>(map).keySet().toString();
    }

    @Test
    public void whitelistAddAndRemoveKeepTheJsonKeys() {
        s.whiteListMemoryRemove("x");                                  // nothing stored yet: stays empty
        assertEquals("", s.getWhiteListMemoryList(c));
        s.whiteListMemoryAdd("com.a");
        s.whiteListMemoryAdd("com.b");
        // Adding com.a a second time must not create a second key.
        s.whiteListMemoryAdd("com.a");
        assertEquals("[com.a, com.b]", whitelistKeys());
        s.whiteListMemoryRemove("com.a");
        // Removing a key that is absent leaves the other keys untouched.
        s.whiteListMemoryRemove("com.zz");
        assertEquals("[com.b]", whitelistKeys());
    }
}
