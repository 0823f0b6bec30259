/*
 * Shows a screen with a toolbar and one button; tapping the button asks ComeBuy to open the app
 * store, passing the application context rather than the activity.
 */
package com.bralario.mvp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.singleton.ComeBuy;

public class VersionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setTitle(R.string.mNewversion);
        setSupportActionBar(toolbar);

        Button button = (Button) findViewById(R.id.newversion_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComeBuy.getInstance().openAppStore(VersionActivity.this.getApplicationContext());
            }
        });
    }

    /**
     * The empty body replaces the default back handling, so pressing back leaves this screen open
     * and the button is the way forward.
     */
    @Override
    public void onBackPressed() {

    }
}
