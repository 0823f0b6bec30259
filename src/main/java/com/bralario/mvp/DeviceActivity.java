/*
 * Shows device details: Android version, brand and model, root status, Wi-Fi, Bluetooth and mobile
 * data state, and memory and storage usage. onCreate builds mHandler before loadComponents, which
 * binds the views, fills the static rows and posts runnable. runnable then refreshes the memory
 * and storage bars and reposts itself every 2000 ms until onDestroy removes it.
 * networkChangeReceiver is registered in onResume and reruns netWork on each connectivity or
 * Bluetooth state broadcast; onDestroy unregisters it. A "view more" button opens
 * TaskListActivity.
 */
package com.bralario.mvp;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.models.Bluetooth;
import com.bralario.models.Network;
import com.bralario.models.Specifications;
import com.bralario.models.Storage;
import com.bralario.models.Wifi;
import com.bralario.models.data.StorageDetails;
import com.bralario.mvp.tasklistactivity.TaskListActivity;
import com.bralario.singleton.Func;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.Theme;
import com.bralario.util.CleanUtil;
import com.bralario.util.ScannerUtil;

public class DeviceActivity extends AppCompatActivity {

    private View mParentView = null;

    /**
     * Memory views, rewritten by runnable on each refresh.
     */
    private ProgressBar mMemoryBar;
    private TextView mMemoryUsed;
    private TextView mMemoryFree;

    /**
     * Storage views, rewritten by runnable on each refresh.
     */
    private ProgressBar mStorageBar;
    private TextView mStorageUsed;
    private TextView mStorageFree;

    /**
     * Created in onCreate on the main thread, so runnable and its reposts run there and may touch
     * views.
     */
    private Handler mHandler;
    /**
     * Fills the rows that don't change (version, model, root), the network rows, and the button.
     * It then binds the bar views before posting runnable, which writes to them.
     */
    private void loadComponents() {
        String deviceName = Specifications.getBrand() + " " + Specifications.getModel();

        TextView version = (TextView) findViewById(R.id.androidVersion);
        TextView model = (TextView) findViewById(R.id.androidModel);
        TextView root = (TextView) findViewById(R.id.androidRoot);
        version.setText(Specifications.getOsVersion());
        model.setText(deviceName);
        root.setText(getString(Specifications.isRooted() ? R.string.yes : R.string.no));
        // Fills the network rows once at startup, before any broadcast reaches the receiver.
        netWork();

        mMemoryBar = (ProgressBar) findViewById(R.id.memoryBar);
        mMemoryUsed = (TextView) findViewById(R.id.memoryUsed);
        mMemoryFree = (TextView) findViewById(R.id.memoryFree);

        Button mViewMore = (Button) findViewById(R.id.buttonViewMore);
        mViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), TaskListActivity.class));
            }
        });

        mStorageBar = (ProgressBar) findViewById(R.id.storageBar);
        mStorageUsed = (TextView) findViewById(R.id.storageUsed);
        mStorageFree = (TextView) findViewById(R.id.storageFree);

        // Triggers the first refresh as soon as the main looper gets to it; later refreshes come
        // from runnable reposting itself.
        mHandler.post(runnable);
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
        setContentView(R.layout.activity_device);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.title_activity_device);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come before loadComponents, which posts to mHandler; the other order would throw
        // NullPointerException.
        mHandler = new Handler();

        loadComponents();
    }

    @Override
    protected void onDestroy() {
        // Drops the receiver and stops the refresh loop, which would otherwise keep reposting
        // after the screen is gone.
        unregisterReceiver(networkChangeReceiver);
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
    protected void onResume() {
        super.onResume();
        // Listens for connectivity changes and Bluetooth on/off changes, both handled the same way
        // by networkChangeReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(networkChangeReceiver, filter);
    }

    private Runnable runnable = new Runnable(){

        public void run() {

            StorageDetails sd = Storage.getStorageDetails();

            long mem = ScannerUtil.getInstance().getTotalMemory(BralaRio.getAppContext());
            long freeMem = ScannerUtil.getInstance().getFreeMemory(BralaRio.getAppContext());

            int per = 0;

            try{
                mMemoryBar.setMax(100);
                // Used memory as a whole percentage of total, in long arithmetic so the multiply
                // by 100 can't overflow an int. Example: mem 4,000,000,000 and freeMem
                // 1,000,000,000 give 3,000,000,000 * 100 / 4,000,000,000 = 75. A total of 0 throws
                // ArithmeticException.
                per = (int)(((mem - freeMem) * 100l)/ mem);

                mMemoryBar.setProgress(per);
            }catch (ArithmeticException e ){
                // total memory of 0 leaves the bar unchanged
            }

            // Used memory is total minus free, in the same units that ScannerUtil returns.
            String memUsed = CleanUtil.formatShortFileSizeBinary(BralaRio.getAppContext(),mem - freeMem);
            mMemoryUsed.setText(memUsed);
            String memFree = CleanUtil.formatShortFileSizeBinary(BralaRio.getAppContext(), freeMem);
            mMemoryFree.setText(memFree);

            // The storage bar uses the raw total as its maximum and fills with total minus free.
            // The texts below pass the same values through mbyteTobyte before formatting.
            mStorageBar.setMax(sd.realmGet$total());
            mStorageBar.setProgress(sd.realmGet$total() - sd.realmGet$free());

            String stoUsed = CleanUtil.formatShortFileSizeBinary(BralaRio.getAppContext(), Func.getInstance().mbyteTobyte((sd.realmGet$total() - sd.realmGet$free())));
            mStorageUsed.setText(stoUsed);

            String stoFree = CleanUtil.formatShortFileSizeBinary(BralaRio.getAppContext(), Func.getInstance().mbyteTobyte(sd.realmGet$free()));

            mStorageFree.setText(stoFree);

            // Keeps refreshing every 2000 ms until onDestroy removes it.
            mHandler.postDelayed(this, 2000);
        }
    };

    /**
     * Rereads whether Wi-Fi, Bluetooth and mobile data are on and updates each section; runs at
     * startup and on every received broadcast.
     */
    private void netWork() {
        updateWifiData(Wifi.isEnabled(getApplicationContext()));
        updateBluetoothData(Bluetooth.isEnabled());
        updateMobileData(Network.isMobileDataEnabled(getApplicationContext()));
    }

    /**
     * Connectivity and Bluetooth state change detection
     */
    BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        // The intent's action and extras are ignored; all three states are reread whatever
        // changed.
        @Override
        public void onReceive(Context context, Intent intent) {
            netWork();
        }
    };

    /**
     * Sets the Wi-Fi yes/no text. When on, it fills the IP, MAC and SSID values and shows them
     * with their labels. When off, it hides labels and values and leaves the old text in the
     * hidden views.
     */
    private void updateWifiData(boolean state) {
        TextView status = (TextView) findViewById(R.id.wifi);
        status.setText(getString(state ? R.string.yes : R.string.no));
        TextView ipLabel = (TextView) findViewById(R.id.ipAddressLabel);
        ipLabel.setVisibility(state ? View.VISIBLE : View.GONE);
        TextView ipVal = (TextView) findViewById(R.id.ipAddress);
        // Address details are queried only while Wi-Fi is on.
        if (state) {
            ipVal.setText(Wifi.getIpAddress(getApplicationContext()));
        }
        ipVal.setVisibility(state ? View.VISIBLE : View.GONE);

        TextView macLabel = (TextView) findViewById(R.id.macAddressLabel);
        macLabel.setVisibility(state ? View.VISIBLE : View.GONE);
        TextView macVal = (TextView) findViewById(R.id.macAddress);
        if (state) {
            macVal.setText(Wifi.getMacAddress(getApplicationContext()));
        }
        macVal.setVisibility(state ? View.VISIBLE : View.GONE);

        TextView ssidLabel = (TextView) findViewById(R.id.ssidLabel);
        ssidLabel.setVisibility(state ? View.VISIBLE : View.GONE);
        TextView ssidVal = (TextView) findViewById(R.id.ssid);
        if (state) {
            ssidVal.setText(Wifi.getInfo(getApplicationContext()).getSSID());
        }
        ssidVal.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern as Wi-Fi: a yes/no text, plus the adapter address and its label shown only when
     * Bluetooth is on.
     */
    private void updateBluetoothData(boolean state) {
        TextView status = (TextView) findViewById(R.id.bluetooth);
        status.setText(getString(state ? R.string.yes : R.string.no));

        TextView macVal = (TextView) findViewById(R.id.bluetoothAddress);
        if (state) {
            macVal.setText(Bluetooth.getAddress());
        }

        macVal.setVisibility(state ? View.VISIBLE : View.GONE);

        TextView macLabel = (TextView) findViewById(R.id.bluetoothAddressLabel);
        macLabel.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern: a yes/no text, plus the mobile network type and its label shown only when
     * mobile data is on.
     */
    private void updateMobileData(boolean state) {
        TextView status = (TextView) findViewById(R.id.mobileData);
        status.setText(getString(state ? R.string.yes : R.string.no));

        TextView ntVal = (TextView) findViewById(R.id.networkType);
        if (state) {
            ntVal.setText(Network.getMobileNetworkType(getApplicationContext()));
        }

        ntVal.setVisibility(state ? View.VISIBLE : View.GONE);

        TextView ntLabel = (TextView) findViewById(R.id.networkTypeLabel);
        ntLabel.setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
