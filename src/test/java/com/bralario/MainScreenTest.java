/*
 * Opens the main screen and the screens reached from it in Robolectric, and checks what each
 * control does. It covers the activity each button starts, the language dialog that stores a
 * choice and recreates the screen, and the rating dialog that either closes or opens the store
 * page. It also covers the pro screen's plan labels with and without stored prices. Setup and
 * lookups come from StartTest's static helpers, and setUp calls its freshSingletons before each
 * test.
 */
package com.bralario;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.bralario.mvp.ApplicationsActivity;
import com.bralario.mvp.BatteryhubActivity;
import com.bralario.mvp.DeviceActivity;
import com.bralario.mvp.ProActivity;
import com.bralario.mvp.SettingActivity;
import com.bralario.mvp.gameboosteractivity.GameBooster2Activity;
import com.bralario.mvp.junkcleanactivity.JunkCleanActivity;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.mvp.timersetting.TimersettingActivity;
import com.bralario.mvp.whitelist.WhiteListActivity;
import com.bralario.receiver.ProVersionControlPublisher;
import com.bralario.singleton.ProVersion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.bralario.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's buttons, language and rating dialogs, the other-apps and pro screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept so the test can reach the activity the controller holds after a recreate, which is a
     * new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        freshSingletons();
    }

    private void openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Starts made during setup are dropped, so started() sees only those caused by clicks.
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Each call takes the next recorded start off the list, or gives null if there is none.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        openMain();
        // ids and screens are paired by index: clicking ids[i] must start screens[i].
        int[] ids = {R.id.main_junk_clean, R.id.main_game_booster, R.id.main_battery, R.id.main_device,
                R.id.main_timer, R.id.main_whitelist, R.id.main_settings, R.id.main_pro, R.id.main_apps};
        Class<?>[] screens = {JunkCleanActivity.class, GameBooster2Activity.class, BatteryhubActivity.class,
                DeviceActivity.class, TimersettingActivity.class, WhiteListActivity.class, SettingActivity.class,
                ProActivity.class, ApplicationsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void languageChoiceIsStoredAndRecreates() {
        openMain();
        // Saved because picking a language can change the process-wide default, and it is restored
        // in finally for later tests.
        Locale before = Locale.getDefault();
        try {
            main.findViewById(R.id.main_language).performClick();
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(2, list.getCount());
            assertEquals("Türkçe", list.getItemAtPosition(1));
            // Clicks position 1 with id 1, the Turkish entry checked above.
            list.performItemClick(null, 1, 1);
            idle();
            assertEquals("tr", prefs().getString("locale_helper_language", ""));
            // After the recreate the controller holds a new activity, whose button text is now in
            // Turkish.
            assertNotSame(main, controller.get());
            assertEquals("Dil seçimi", ((Button) controller.get().findViewById(R.id.main_language)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void ratingLowClosesHighOpensStoreNoneAsks() {
        openMain();
        main.findViewById(R.id.main_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK with no star chosen shows a two-language toast and leaves the dialog open.
        dialog.findViewById(R.id.startpoint_ok).performClick();
        assertEquals("Select your score. (Puan seçiniz.)", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // 3 stars counts as low: OK closes the dialog without opening anything and stores point as
        // true and startpointistik as false.
        dialog.findViewById(R.id.startpoint_3).performClick(); // 3 stars
        dialog.findViewById(R.id.startpoint_ok).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started());
        assertTrue(prefs().getBoolean("point", false));
        assertFalse(prefs().getBoolean("startpointistik", true));

        main.findViewById(R.id.main_rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // 4 stars counts as high: OK closes the dialog and opens the store details page for this
        // app's package.
        dialog.findViewById(R.id.startpoint_4).performClick(); // 4 stars
        dialog.findViewById(R.id.startpoint_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.bralario", started().getDataString());
    }

    @Test
    public void otherAppsEntryOpensStoreLink() {
        ApplicationsActivity apps = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        apps.findViewById(R.id.app_qamp).performClick();
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.qamp", store.getDataString());
    }

    @Test
    public void proScreenWithoutStoreShowsPlainPlansAndBuyingLeavesUnpaid() {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        // With no store prices, the labels stay the plain strings, the yearly plan is preselected
        // and no price is stored.
        idle();
        RadioButton month = pro.findViewById(R.id.monthRadio);
        RadioButton year = pro.findViewById(R.id.yearRadio);
        assertEquals(pro.getString(R.string.pro_month), month.getText().toString());
        assertEquals(pro.getString(R.string.pro_year), year.getText().toString());
        assertTrue(year.isChecked());
        assertFalse(prefs().contains("pro_month_pricing"));

        // Taken before the click so the alarm's due time is measured from a point no later than
        // its arming.
        long now = System.currentTimeMillis();
        pro.findViewById(R.id.buy).performClick();
        idle();
        // Buying without a store leaves the app neither pro nor in trial.
        assertFalse(ProVersion.newContex(pro).isPro());
        assertFalse(ProVersion.newContex(pro).isTrial());
        // the purchase check alarm, 20 minutes on
        assertDueIn(alarm(ProVersionControlPublisher.class, 15), now, 1200_000);
    }

    @Test
    public void proScreenShowsStoredPricesWithDiscountStruckThrough() {
        // The month has a discounted price below its regular one, while the year's discounted
        // price equals its regular price.
        prefs().edit().putString("pro_month_pricing", "4.99").putString("pro_year_pricing", "39.99")
                .putString("pro_pricing_cur", "USD").putBoolean("pro_pricing_discount", true)
                .putString("pro_monthd_pricing", "2.99").putString("pro_yeard_pricing", "39.99").commit();
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        CharSequence month = ((RadioButton) pro.findViewById(R.id.monthRadio)).getText();
        CharSequence year = ((RadioButton) pro.findViewById(R.id.yearRadio)).getText();
        // The month label leads with the struck-through regular price "4.99", then the discounted
        // 2.99 with the currency.
        assertEquals("4.99 Monthly: 2.99 USD / month", month.toString());
        // Characters 0 to 4 are exactly "4.99", which carries one strikethrough span.
        assertEquals(1, ((Spanned) month).getSpans(0, 4, StrikethroughSpan.class).length);
        assertEquals("Yearly: 39.99 USD / year", year.toString());
        // With the discounted year price equal to the regular one, the label shows one price and
        // no strikethrough at all.
        assertEquals(0, ((Spanned) year).getSpans(0, year.length(), StrikethroughSpan.class).length);
    }
}
