/*
 * Shows a themed applications screen with a toolbar whose up arrow goes back. One row, app_qamp,
 * is clickable: tapping it asks the ComeBuy singleton to open the app store entry for the package
 * id "com.qamp".
 */
package com.bralario.mvp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.singleton.ComeBuy;
import com.bralario.singleton.Theme;

/**
 * Applications description activity.
 */

public class ApplicationsActivity extends AppCompatActivity {

    /**
     * Applies the theme stored in Theme to this activity. Passing true also recreates the activity
     * so an already built layout picks up the change.
     */
    private void setTheme_(boolean isRecreate) {
        Theme.newContex(getApplicationContext()).setThemeMain(this, Theme.newContex(getApplicationContext()).getTheme());
        if (isRecreate) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it, and with
        // false since there is nothing to rebuild yet.
        setTheme_(false);

        setContentView(R.layout.activity_applications);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.mApps);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout appQamp = findViewById(R.id.app_qamp);

        appQamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComeBuy.getInstance().openAppStoreApp(getApplicationContext(), "com.qamp");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the system back button.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
