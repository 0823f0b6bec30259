package com.bralario.mvp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralario.biling.BillingV3;
import com.bralario.singleton.Cache;
import com.bralario.singleton.ComeBuy;
import com.bralario.singleton.ProVersion;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the screen tests: static singletons that keep the previous test's context are
 * dropped, and AsyncTasks run at once on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected Application app;

    @Before
    public void resetStatics() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clear(Cache.class, "instance");
        clear(ProVersion.class, "instance");
        clear(ComeBuy.class, "Instance");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * What BillingV3 stores once billing reports a subscription.
     */
    protected static void makePro() {
        Cache.getInstance().set(BillingV3.PRO, true);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (and its clock) until the activity starts another one, for at most
     * about 30 s of looper time while worker threads finish.
     */
    protected static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(5);
        }
        return null;
    }
}
