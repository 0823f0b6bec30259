/*
 * Tests the RAM whitelist screen and the game booster list against two packages installed in
 * Robolectric's package manager before each test. Helpers lay each RecyclerView out at 480 by 4000
 * pixels so that every row is bound. They then find a row by the package name it shows and click
 * its checkbox, and the result is read back from State's saved lists. Search is driven by setting
 * the search box's text, after which exactly one laid-out row, the matching package, must remain.
 */
package com.bralario.mvp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.mvp.gameboosteractivity.GameBooster2Activity;
import com.bralario.mvp.whitelist.WhiteListActivity;
import com.bralario.singleton.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RAM whitelist and the game booster list: installed apps listed with a checkbox that saves
 * the app in State's list, and a search box that filters the list by name.
 */
public class AppListScreensTest extends ScreenTestBase {

    /**
     * Labels differ from the package names in case and words. The search 'ALP' therefore only
     * matches when case is ignored.
     */
    private static final String ALPHA = "com.alpha.racer";
    private static final String BETA = "com.beta.notes";

    /**
     * nonLocalizedLabel gives each package a label without needing a string resource; the rest of
     * the PackageInfo stays at its defaults.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Before
    public void installApps() {
        install(ALPHA, "Alpha Racer");
        install(BETA, "Beta Notes");
    }

    /**
     * The rows the list shows now, by package, laid out tall enough to hold every row.
     */
    private static List<View> rows(Activity activity, int listId) {
        // Runs pending binding work first. The exact 4000-pixel height is far taller than two
        // rows, so every item is laid out, and the child count must equal the adapter's item
        // count.
        idle();
        RecyclerView list = activity.findViewById(listId);
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    private static String packageOf(View row) {
        return ((TextView) row.findViewById(R.id.game_packagename)).getText().toString();
    }

    /**
     * Rows are fetched again on each call because a click or a filter can rebind them. A package
     * that is not listed fails with an AssertionError naming it.
     */
    private static CheckBox check(Activity activity, int listId, String packageName) {
        for (View row : rows(activity, listId)) {
            if (packageOf(row).equals(packageName)) {
                return row.findViewById(R.id.game_check);
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    /**
     * Types into the search box; the list then holds only the named package.
     */
    private static void assertSearchShowsOnly(Activity activity, int listId, String text, String packageName) {
        ((EditText) activity.findViewById(R.id.search)).setText(text);
        // rows() drains the looper, so filtering that is posted after the text change has already
        // run when the rows are counted.
        List<View> rows = rows(activity, listId);
        assertEquals(1, rows.size());
        assertEquals(packageName, packageOf(rows.get(0)));
    }

    @Test
    public void whitelistSavesCheckedAppsRemovesUncheckedAndFiltersBySearch() {
        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        int list = R.id.applist_recycler_view;

        CheckBox alpha = check(activity, list, ALPHA);
        assertFalse(alpha.isChecked());
        alpha.performClick();
        assertTrue(State.getInstance().getWhiteListMemoryList(app).contains(ALPHA));
        // Checking BETA and then clicking ALPHA again unchecks ALPHA, which must take ALPHA out of
        // the saved list and keep BETA.
        check(activity, list, BETA).performClick();
        check(activity, list, ALPHA).performClick();
        // The whitelist is saved as one string, so membership is tested with contains.
        String saved = State.getInstance().getWhiteListMemoryList(app);
        assertFalse(saved.contains(ALPHA));
        assertTrue(saved.contains(BETA));

        assertSearchShowsOnly(activity, list, "ALP", ALPHA);
        assertSearchShowsOnly(activity, list, "notes", BETA);

        // a recreated view (back from the back stack) lists each app once again
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detaching and then attaching the fragment tears down and rebuilds its view, which
        // reloads the list. The search must still give one row, not a duplicated ALPHA.
        Fragment whitelist = fm.findFragmentById(R.id.whitelist_container);
        fm.beginTransaction().detach(whitelist).commitNow();
        fm.beginTransaction().attach(whitelist).commitNow();
        assertSearchShowsOnly(activity, list, "ALP", ALPHA);
    }

    @Test
    public void gameListSavesCheckedGamesFiltersBySearchAndMenuOpensSettings() {
        GameBooster2Activity activity = Robolectric.buildActivity(GameBooster2Activity.class).setup().get();
        int list = R.id.game_recycler_view;

        // ALPHA is checked once and stays saved, while BETA is clicked twice, checked and then
        // unchecked, and must end up out of the list.
        check(activity, list, ALPHA).performClick();
        assertTrue(State.getInstance().getGameBoosterList(app).contains(ALPHA));
        check(activity, list, BETA).performClick();
        check(activity, list, BETA).performClick();
        assertFalse(State.getInstance().getGameBoosterList(app).contains(BETA));

        assertSearchShowsOnly(activity, list, "racer", ALPHA);
        // A saved game is shown checked.
        assertTrue(check(activity, list, ALPHA).isChecked());

        // Choosing the settings menu item must start GameBoosterSettingsActivity.
        shadowOf(activity).clickMenuItem(R.id.menuhome_settings);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameBoosterSettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
