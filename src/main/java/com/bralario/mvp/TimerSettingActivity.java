/*
 * Shows two radio groups for the RAM and storage timers and preselects them from the values State
 * holds. On the update button it writes the chosen setting, its period and a next-due stamp back
 * to State. It then re-arms the alarms through TimerHandle, shows a toast and opens MainActivity.
 * ram() and stroge() must run after setContentView, because they look up the buttons in the
 * inflated layout.
 */
package com.bralario.mvp;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bralario.R;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.schedule.TimerHandle;
import com.bralario.singleton.State;

public class TimerSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow; a press on it arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Preselect before the listener is attached so the screen opens on the stored choice.
        ram();
        stroge();
        final RadioGroup radioStrogeGroup = findViewById(R.id.radioStroge);
        final RadioGroup radioRamGroup = findViewById(R.id.radioRam);

        Button mUpdate = findViewById(R.id.stroge_update);
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each choice stores a setting code and a separate period: 0→0, 30→30*60=1800,
                // 1→3600, 2→3*60*60=10800. With nothing checked the id is -1, no case matches and
                // the stored values stay as they were.
                switch (radioRamGroup.getCheckedRadioButtonId()) {
                    case R.id.mRamTimer_0:
                        State.getInstance().setRamTimer(null, 0);
                        State.getInstance().setRamTimerPer(null, 0);
                        break;
                    case R.id.mRamTimer_30:
                        State.getInstance().setRamTimer(null, 30);
                        State.getInstance().setRamTimerPer(null, 30 * 60);
                        break;
                    case R.id.mRamTimer_1:
                        State.getInstance().setRamTimer(null, 1);
                        State.getInstance().setRamTimerPer(null, 60 * 60);
                        break;
                    case R.id.mRamTimer_2:
                        State.getInstance().setRamTimer(null, 2);
                        State.getInstance().setRamTimerPer(null, 3 * 60 * 60);
                        break;

                }

                // Storage codes map to 24*60*60=86400 for 1 and 3*86400=259200 for 2; this group
                // has no zero option.
                switch (radioStrogeGroup.getCheckedRadioButtonId()) {
                    case R.id.mStrogeTimer_1:
                        State.getInstance().setStrogeTimer(null, 1);
                        State.getInstance().setStrogeTimerPer(null, 24 * 60 * 60);
                        break;
                    case R.id.mStrogeTimer_2:
                        State.getInstance().setStrogeTimer(null, 2);
                        State.getInstance().setStrogeTimerPer(null, 3 * 24 * 60 * 60);
                        break;

                }

                // The stamps are set after both switches so they add the newly stored periods; for
                // example, period 86400 gives timeStamp()+86400. They are written even when a
                // group had no selection, using whatever period was already stored.
                State.getInstance().setStrogeTimerStamp(State.getInstance().timeStamp() + State.getInstance().getStrogeTimerPer(null), null);
                State.getInstance().setRamTimerStamp(State.getInstance().timeStamp() + State.getInstance().getRamTimerPer(null), null);

                // With a null context, each timer falls back to the BralaRio application context.
                new TimerHandle(null).handle();

                Toast.makeText(getApplicationContext(), getString(R.string.mUpdated), Toast.LENGTH_LONG).show();

                // Starts MainActivity as a new activity without finishing this one.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);


            }
        });


    }

    /**
     * Maps the stored RAM code back to its radio button; a code other than 0, 30, 1 or 2 leaves
     * the group unchecked.
     */
    private void ram() {
        switch (State.getInstance().getRamTimer(null)) {
            case 0:
                RadioButton mRadioDM = findViewById(R.id.mRamTimer_0);
                mRadioDM.setChecked(true);
                break;
            case 30:
                RadioButton mRadioM = findViewById(R.id.mRamTimer_30);
                mRadioM.setChecked(true);
                break;
            case 1:
                RadioButton mRadioD = findViewById(R.id.mRamTimer_1);
                mRadioD.setChecked(true);
                break;
            case 2:
                RadioButton mRadioW = findViewById(R.id.mRamTimer_2);
                mRadioW.setChecked(true);
                break;

        }
    }

    /**
     * The same reverse mapping for storage, with codes 2 and 1 only; unlike ram(), it passes the
     * application context to State.
     */
    private void stroge() {
        switch (State.getInstance().getStrogeTimer(this.getApplicationContext())) {
            case 2:
                RadioButton mRadioM = findViewById(R.id.mStrogeTimer_2);
                mRadioM.setChecked(true);
                break;
            case 1:
                RadioButton mRadioD = findViewById(R.id.mStrogeTimer_1);
                mRadioD.setChecked(true);
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow) behaves like Back; other items go to the default handling.
        switch (item.getItemId()) {

            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
