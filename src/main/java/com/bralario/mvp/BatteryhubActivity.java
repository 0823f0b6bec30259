package com.bralario.mvp;

import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.events.BatteryLevelEvent;
import com.bralario.events.PowerSourceEvent;
import com.bralario.managers.storage.GreenHubDb;
import com.bralario.models.Battery;
import com.bralario.models.ui.BatteryCard;
import com.bralario.service.DataEstimator;
import com.bralario.singleton.Func;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.Theme;
import com.bralario.tasks.CheckNewMessagesTask;
import com.bralario.tasks.ServerStatusTask;
import com.bralario.ui.adaptor.BatteryRVAdapter;
import com.bralario.util.LogUtils;
import com.bralario.util.NetworkWatcher;
import com.bralario.util.SettingsUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Battery overview screen: level ring, info cards, power source icons and a current reading
 * refreshed every 5 seconds.
 */
public class BatteryhubActivity extends AppCompatActivity {
    private Handler mHandler;

    // Log TAG
    private static final String TAG = LogUtils.makeLogTag("BatteryhubActivity");

    // Database
    public GreenHubDb database;

    private BralaRio mApp;

    // ArrayList<BatteryCard> that holds the data for display in recyclerview
    private ArrayList<BatteryCard> mBatteryCards;

    // Battery RecyclerView adapter
    private BatteryRVAdapter mAdapter;

    // Battery RecyclerView itself
    private RecyclerView mRecyclerView;

    // Battery percentage TextView
    private TextView mBatteryPercentage;

    // Battery state TextView
    private TextView mStatus;

    // Plug State textviews
    private ImageView mPowerDischarging, mPowerAc, mPowerUsb, mPowerWireless;

    // Circular ProgressBar used to show the battery level
    private ProgressBar mBatteryCircleBar;

    // Indication of current status
    private TextView mBatteryCurrentNow;

    // Local thread to load the data retrieved from the plugin/sensors to be used in the cards
    private Thread mLocalThread;

    // Store active power source so events fired from broadcast receivers do not trigger multiple calls on UI update.
    // Reset plugged state when active source changes.
    private String mActivePower;

    // Min - Max current measurement since app opened or state change
    private int mMin;
    private int mMax;

    /**
     * May return null. loadV and loadPluggedState return early in that case, and
     * updateBatteryLevelUI then skips the cards.
     */
    private DataEstimator getEstimator() {
        return mApp.estimator;
    }

    /**
     * Private function that initializes battery plugin, database and service.
     */
    private void loadComponents() {
        // Load application context
        Context context = getApplicationContext();

        // Initialize battery database
        database = new GreenHubDb();

        // Load battery data holder
        mApp = BralaRio.getInstance();

        // Verify if terms of service have been accepted
        if (SettingsUtils.isTosAccepted(context)) {

            // The service and network tasks start only after the terms of service are accepted.
            mApp.startGreenHubService(); // Start GreenHub service

            // Verify if the internet is available
            if (NetworkWatcher.hasInternet(context, 1)) {

                // Network tasks need internet. The server status task does not depend on
                // registration.
                new ServerStatusTask().execute(context); // Execute server status task

                // Verify if the device is registered
                if (SettingsUtils.isDeviceRegistered(context)) {
                    new CheckNewMessagesTask().execute(context); // Only when the device is registered
                }
            }
        }
    }

    /**
     * Loads the data to show in the primary "home" screen: temperature, voltage, health
     * and battery technology.
     * @param estimator DataEstimator instance
     */
    private void loadData(final DataEstimator estimator) {
        // Builds a fresh card list on a worker thread. setAdapter joins it right away, so
        // mBatteryCards is complete before the adapter reads it.
        mLocalThread = new Thread(new Runnable() {
            public void run() {

                // Add the data
                mBatteryCards = new ArrayList<>();
                String currentTemp, voltage, health, tech;
                int tempIndicator, healthIndicator, technologyIndicator;

                float temperature = estimator.getTemperature();

                currentTemp = String.valueOf((float) Func.getInstance().temperatureCalcure(temperature) + " " + Func.getInstance().getDegreeO(Func.getInstance().getDegree()));
                // Above 45 is red, above 35 up to 45 is yellow, anything else is green. For
                // example, 40 gives yellow and 35 gives green.
                tempIndicator = temperature > 45 ? Color.RED : ((temperature <= 45 && temperature > 35) ? Color.YELLOW : Color.GREEN);
                mBatteryCards.add(new BatteryCard(R.drawable.ic_thermometer_black_18dp, getString(R.string.battery_summary_temperature), currentTemp, tempIndicator));

                voltage = String.valueOf((estimator.getVoltage()) + " V");

                mBatteryCards.add(new BatteryCard(R.drawable.ic_flash_black_18dp, getString(R.string.battery_summary_voltage), voltage));
                health = estimator.getHealthStatus(getApplicationContext());

                // Green only when the health text equals the localized "good" string; any other
                // status is red.
                healthIndicator = health.equals(getApplicationContext().getString(R.string.battery_health_good)) ? Color.GREEN : Color.RED;

                mBatteryCards.add(new BatteryCard(R.drawable.ic_heart_black_18dp, getString(R.string.battery_summary_health), health, healthIndicator));

                // Missing technology shows the not-available text in gray.
                if (estimator.getTechnology() == null) {
                    tech = getString(R.string.not_available);
                    technologyIndicator = Color.GRAY;
                }else {
                    // Li-ion is shown gray; any other reported technology is shown green.
                    technologyIndicator = estimator.getTechnology().equals("Li-ion") ? Color.GRAY : Color.GREEN;
                    tech = estimator.getTechnology();
                }

                mBatteryCards.add(new BatteryCard(R.drawable.ic_wrench_black_18dp, getString(R.string.battery_summary_technology), tech, technologyIndicator));
            }
        });
        mLocalThread.start();

        // Initialize the adapter
        setAdapter();
    }

    /**
     * Updates the power source icons for the given plug state
     * @param state current state of battery (discharging, plugged in (ac, usb, card), wireless)
     */
    private void loadPluggedState(String state) {
        // current values by default
        mMin = Integer.MAX_VALUE;
        // Every call restarts min/max tracking. MAX_VALUE and MIN_VALUE let the first reading
        // replace both.
        mMax = Integer.MIN_VALUE;

        // read from the estimator and update UI
        if (state.equals("home")) {
            // Without an estimator, the icons and mActivePower stay as they were.
            if (getEstimator() == null) {
                return;
            }

            int plugged = getEstimator().getPlugged();
            // AC, USB and wireless map to their own states. Every other plugged value shows as
            // unplugged.
            switch (plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    state = "ac";
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    state = "usb";
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    state = "wireless";
                    break;
                default:
                    state = "unplugged";
            }
        }

        // Change previously active image back to grey
        switch (mActivePower) {
            // mActivePower must be non-null here, because a string switch on null throws. onCreate
            // sets it to "", which matches no case.
            case "unplugged":
                mPowerDischarging.setImageResource(R.drawable.ic_battery_50_grey600_24dp);
                break;
            case "ac":
                mPowerAc.setImageResource(R.drawable.ic_power_plug_grey600_24dp);
                break;
            case "usb":
                mPowerUsb.setImageResource(R.drawable.ic_usb_grey600_24dp);
                break;
            case "wireless":
                mPowerWireless.setImageResource(R.drawable.ic_access_point_grey600_24dp);
                break;
        }

        // Change active image to white
        if (state.equals("unplugged")) {
            mPowerDischarging.setImageResource(R.drawable.ic_battery_50_white_24dp);
        }else if (state.equals("ac")) {
            mPowerAc.setImageResource(R.drawable.ic_power_plug_white_24dp);
        }else if (state.equals("usb")) {
            mPowerUsb.setImageResource(R.drawable.ic_usb_white_24dp);
        }else if (state.equals("wireless")) {
            mPowerWireless.setImageResource(R.drawable.ic_access_point_white_24dp);
        }

        // Stored so the next call greys this icon. An unknown state lights no icon but is still
        // stored.
        mActivePower = state;
    }

    /**
     * Populates all the views: battery percentage, card list and so on. Should be called after the
     * broadcasted events and when the activity is resumed.
     */
    private void loadV() {
        // With no estimator yet, all views are left untouched.
        if (getEstimator() == null) {
            return;
        }

        String level = Integer.toString(getEstimator().getLevel());

        // Update level
        mBatteryPercentage.setText(level);
        // Update circular ProgressBar
        mBatteryCircleBar.setProgress(getEstimator().getLevel());

        // Re fill the data set
        loadData(getEstimator());

        // Update plugg state
        loadPluggedState("home");
    }

    /**
     * Refreshes the current reading, then reposts itself every 5000 ms. The first run is posted
     * from onCreate after 2000 ms.
     */
    private Runnable runnable = new Runnable(){

        public void run() {

            mAcurrent();

            mHandler.postDelayed(this, 5000);
        }
    };

    private void mAcurrent(){
        double current = Battery.getBatteryCapacityMa(getApplicationContext()); // mA of battery

        // Shown in the double's string form, for example "3000.0 mA".
        mBatteryCurrentNow.setText(current  + " mA");
    }

    /**
     * Resets the min / max current measurements and the current indication.
     */
    private void resetBatteryCurrent() {
        mMin = Integer.MAX_VALUE;
        // Min restarts at MAX_VALUE so the first reading replaces it; max restarts at 0.
        mMax = 0;
        mBatteryCurrentNow.setText("min: --");
    }

    /**
     * Refreshes and/or adds adapter to the list
     * NOTE: If given Thread is not joined to this function it may result in null adapter!
     */
    private void setAdapter() {
        try{
            // Waits for loadData's worker so mBatteryCards is assigned before it reaches the
            // adapter.
            mLocalThread.join();
            // The first load creates the adapter; later loads swap the new list into it.
            if (mAdapter == null) {
                mAdapter = new BatteryRVAdapter(mBatteryCards);
                mRecyclerView.setAdapter(mAdapter);
            }else {
                mAdapter.swap(mBatteryCards);
            }
            mRecyclerView.invalidate();
        }catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void setTheme_(boolean isRecreate) {
        Theme.newContex(getApplicationContext()).setThemeMain(this, Theme.newContex(getApplicationContext()).getTheme());
        if (isRecreate) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme_(false);
        setContentView(R.layout.activity_batteryhub);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.mBatteryHub);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadComponents();

        // Initialize the components
        mRecyclerView = (RecyclerView)findViewById(R.id.rv);
        // Initialize the adapter
        mAdapter = null;

        // Set UI elements
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);

        // Shows battery percentage on circular progressbar
        mBatteryPercentage = (TextView) findViewById(R.id.batteryCurrentValue);
        // Shows progress on circular progressbar
        mBatteryCircleBar = (ProgressBar) findViewById(R.id.batteryProgressbar);

        // Indication of current status
        mBatteryCurrentNow = (TextView) findViewById(R.id.batteryCurrentNow);

        // Indication of active power source
        mPowerDischarging = (ImageView) findViewById(R.id.imgPowerDischarging);
        mPowerAc = (ImageView) findViewById(R.id.imgPowerAc);
        mPowerUsb = (ImageView) findViewById(R.id.imgPowerUsb);
        mPowerWireless = (ImageView) findViewById(R.id.imgPowerWireless);

        // Empty rather than null, so the first switch in loadPluggedState matches no case instead
        // of throwing.
        mActivePower = "";
        mMin = Integer.MAX_VALUE;
        mMax = 0;

        mHandler  = new Handler();
        // The first current refresh comes after 2 seconds; the runnable then repeats every 5.
        mHandler.postDelayed(runnable, 2000); //the time is in miliseconds

        // Shows a reading immediately instead of waiting for the first post.
        mAcurrent();
    }

    @Override
    protected void onDestroy() {
        // Stops the current refresh, which would otherwise repost itself after the screen is gone.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views and cards are rebuilt every time the screen returns to the foreground.
        loadV(); // reload all views
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. EventBus rejects a second registration of
        // the same subscriber, so these calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread because it touches views. It refreshes the level and rebuilds the
     * cards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBatteryLevelUI(final BatteryLevelEvent event) {
        String level = event.level + "";
        // Update level
        mBatteryPercentage.setText(level);
        // Update circular ProgressBar
        mBatteryCircleBar.setProgress(event.level);
        // Re load the data
        if (getEstimator() != null) {
            loadData(getEstimator());
        }
    }

    /**
     * Updates the icons from the broadcast status, then clears current tracking when the new
     * source is unplugged.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void updatePowerSource(final PowerSourceEvent event) {
        loadPluggedState(event.status);
        // if current reset is needed (pragmatic solution)
        if (mActivePower.equals("unplugged")) {
            resetBatteryCurrent();
        }
    }
}
