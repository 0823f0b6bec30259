/*
 * Starts the app under Robolectric the way a launcher tap would, then prints what the first real
 * screen shows. The launcher activity is set up first. One activity it starts is built from the
 * recorded intent. The main looper is drained, and then the title and each non-empty visible text
 * are printed depth-first.
 */
package com.bralario;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralario.mvp.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): Robolectric creates the manifest's Application (BralaRio),
 * launches the launcher activity as Android would, follows the activity it opens, and prints the title
 * and the visible texts of the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity shown = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // Robolectric records startActivity instead of performing it, so the next screen is built
        // by hand; only one hop is followed.
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs posted work so the printed texts are the settled ones.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + shown.getClass().getSimpleName() + ": " + shown.getTitle());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
