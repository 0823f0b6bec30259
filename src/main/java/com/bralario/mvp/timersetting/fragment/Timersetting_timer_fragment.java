/*
 * Lets the user pick a RAM timer and a storage timer in two radio groups and save both with one
 * button. On creation, ram() and stroge() check the buttons matching the levels stored in State,
 * and non-Pro users see the 30-minute RAM option disabled. Saving stores each chosen level with
 * its period in seconds, sets each next-due stamp to now plus that period, then enqueues
 * AutoStartIntetService and shows a toast.
 */
package com.bralario.mvp.timersetting.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralario.R;
import com.bralario.ReceiverService.AutoStartIntetService;
import com.bralario.singleton.ProVersion;
import com.bralario.singleton.State;

public class Timersetting_timer_fragment extends Fragment {

    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("aaa", ProVersion.getInstance().isPro() +"");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.timersetting_timer_fragment, container, false);

        // Preselection runs before the Pro check, so a stored level of 30 still shows as checked
        // even though that button is then disabled.
        ram();
        stroge();

        if(!ProVersion.getInstance().isPro()) {
            // The 30-minute RAM timer is a Pro-only option
            RadioButton mRamTimer_30 = (RadioButton) view.findViewById(R.id.mRamTimer_30);
            // The upgrade text is appended in parentheses, and disabling the button keeps it from
            // being picked.
            mRamTimer_30.setText(getResources().getString(R.string.mRamTimer_30) + " (" + getResources().getString(R.string.mUpgradePro) + ")");
            mRamTimer_30.setEnabled(false);
        }

        final RadioGroup radioStrogeGroup = (RadioGroup) view.findViewById(R.id.radioStroge);
        final RadioGroup radioRamGroup = (RadioGroup) view.findViewById(R.id.radioRam);
        final Button stroge_update = (Button) view.findViewById(R.id.stroge_update);

        stroge_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*load what is checked from radioRamGroup*/
                int rdRamId = radioRamGroup.getCheckedRadioButtonId();
                // Each RAM option stores a level and a period in seconds. Level 1 is 3600 s, level
                // 2 is 7200 s, level 3 is 10800 s and level 30 is 1800 s, or 30 minutes, while
                // level 0 stores a period of 0. If nothing is checked, no case matches and the
                // stored values stay as they were.
                switch (rdRamId) {
                    case R.id.mRamTimer_0:
                        State.getInstance().setRamTimer(getActivity().getApplicationContext(),0);
                        State.getInstance().setRamTimerPer(getActivity().getApplicationContext(),0);
                        break;
                    case R.id.mRamTimer_1:
                        State.getInstance().setRamTimer(getActivity().getApplicationContext(),1);
                        State.getInstance().setRamTimerPer(getActivity().getApplicationContext(),3600);
                        break;
                    case R.id.mRamTimer_2:
                        State.getInstance().setRamTimer(getActivity().getApplicationContext(),2);
                        State.getInstance().setRamTimerPer(getActivity().getApplicationContext(),3600 * 2);
                        break;
                    case R.id.mRamTimer_3:
                        State.getInstance().setRamTimer(getActivity().getApplicationContext(),3);
                        State.getInstance().setRamTimerPer(getActivity().getApplicationContext(),3600 * 3);
                        break;
                    case R.id.mRamTimer_30:
                        State.getInstance().setRamTimer(getActivity().getApplicationContext(),30);
                        State.getInstance().setRamTimerPer(getActivity().getApplicationContext(),30 * 60);
                        break;
                }
                /*load what is checked from radioStrogeGroup*/
                int rdId = radioStrogeGroup.getCheckedRadioButtonId();
                // Storage level 1 stores 86400 s, which is 24 hours, and level 2 stores 259200 s,
                // which is 72 hours. With nothing checked, the previous storage settings are kept.
                switch (rdId) {
                    case R.id.mStrogeTimer_1:
                        State.getInstance().setStrogeTimer(getActivity().getApplicationContext(),1);
                        State.getInstance().setStrogeTimerPer(getActivity().getApplicationContext(),24 * 3600);
                        break;
                    case R.id.mStrogeTimer_2:
                        State.getInstance().setStrogeTimer(getActivity().getApplicationContext(), 2);
                        State.getInstance().setStrogeTimerPer(getActivity().getApplicationContext(),72 * 3600);
                        break;
                }
                // The stamps read the period back from State, so they must come after the setters
                // above. For example, after choosing RAM level 2 the RAM stamp becomes timeStamp()
                // + 7200.
                State.getInstance().setStrogeTimerStamp(State.getInstance().timeStamp() + State.getInstance().getStrogeTimerPer(null),null);
                State.getInstance().setRamTimerStamp(State.getInstance().timeStamp() + State.getInstance().getRamTimerPer(null),null);
                // The service is enqueued only after all levels, periods and stamps have been
                // stored.
                AutoStartIntetService.enqueueWork(getActivity().getApplicationContext(), getActivity().getIntent());
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.mUpdated), Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }
    /*Set Ram RadioButton*/
    private void ram(){
        // Only the stored values 0, 1, 2, 3 and 30 check a button. Any other level leaves the
        // group unchecked, and saving then keeps that level.
        int mRamTimer = State.getInstance().getRamTimer(null);
        switch (mRamTimer){
            case 0:
                RadioButton mRamTimer_0 = (RadioButton) view.findViewById(R.id.mRamTimer_0);
                mRamTimer_0.setChecked(true);
                break;
            case 1:
                RadioButton mRamTimer_1 = (RadioButton) view.findViewById(R.id.mRamTimer_1);
                mRamTimer_1.setChecked(true);
                break;
            case 2:
                RadioButton mRamTimer_2 = (RadioButton) view.findViewById(R.id.mRamTimer_2);
                mRamTimer_2.setChecked(true);
                break;
            case 3:
                RadioButton mRamTimer_3 = (RadioButton) view.findViewById(R.id.mRamTimer_3);
                mRamTimer_3.setChecked(true);
                break;
            case 30:
                RadioButton mRamTimer_30 = (RadioButton) view.findViewById(R.id.mRamTimer_30);
                mRamTimer_30.setChecked(true);
                break;
        }
    }
    /*Set Stroge RadioButton*/
    private void stroge(){
        // Unlike ram(), this read passes the application context. Values other than 1 or 2 leave
        // no storage button checked.
        int mStrogeTimer = State.getInstance().getStrogeTimer(getActivity().getApplicationContext());
        switch (mStrogeTimer){
            case 1:
                RadioButton mStrogeTimer_1 = (RadioButton) view.findViewById(R.id.mStrogeTimer_1);
                mStrogeTimer_1.setChecked(true);
                break;
            case 2:
                RadioButton mStrogeTimer_2 = (RadioButton) view.findViewById(R.id.mStrogeTimer_2);
                mStrogeTimer_2.setChecked(true);
                break;
        }
    }
}
