/*
 * Deletes the junk groups passed in from the previous screen and shows the work on a pie chart
 * before opening the main screen. onCreate rebuilds the groups from two JSON extras and hands them
 * to a worker thread. That thread runs four cleanup steps and posts fixed percentages (10, 15, 20,
 * 30) to a main-looper handler, so the chart is only touched on the UI thread. A second handler
 * then starts progress at 40, which climbs to 100 in tens and only then launches MainActivity.
 */
package com.bralario.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;

import az.plainpie.PieView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.R;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.singleton.Func;
import com.bralario.util.CleanUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadingActivity extends AppCompatActivity {

    PieView pieView;
    Handler mHandler;
    Handler mHandler2;

    /**
     * Each call shows percent and, while below 100, schedules itself with percent + 10 after a
     * random delay from Func; starting at 40 it shows 40, 50 and so on up to 100 over seven posts,
     * and only the 100 step starts the activity.
     */
    private void progress(final int percent){

        // A Handler built without a looper binds to the calling thread's looper; progress is only
        // called from mHandler2 on the main looper, so these posts run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pieView.setPercentage(percent);
                if(percent < 100){
                    progress( percent + 10);
                }
                else{
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                }
            }
        }, Func.getInstance().randomInt(350, 1500));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        pieView = findViewById(R.id.pieView);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // The percentage travels in message.what, so the worker only needs
                // obtainMessage(int).
                pieView.setPercentage(message.what);
            }
        };
        mHandler2 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                progress(40);
            }
        };
        Gson gson = new Gson();

        Type junkGroupsType = new TypeToken<HashMap<Integer, JunkGroup>>(){}.getType();
        final HashMap<Integer, JunkGroup> mJunkGroups = gson.fromJson(getIntent().getExtras().getString("mJunkGroups"), junkGroupsType);

        // maps a junk category number to its key in mJunkGroups
        Type junkGroupsMatType = new TypeToken<HashMap<Integer, Integer>>(){}.getType();
        final HashMap<Integer, Integer> mJunkGroupsMat = gson.fromJson(getIntent().getExtras().getString("mJunkGroupsMat"), junkGroupsMatType);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //free cache
                CleanUtil.freeAllAppsCache(getApplicationContext(), mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_APPCACHE)).mChildren);
                mHandler.obtainMessage(10).sendToTarget();
                //free junkinfos
                ArrayList<JunkInfo> selectedInToDeleteJunks = new ArrayList<>();
                selectedInToDeleteJunks.addAll(mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_APPFILES)).mChildren);
                selectedInToDeleteJunks.addAll(mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_TMP)).mChildren);
                selectedInToDeleteJunks.addAll(mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_LOG)).mChildren);
                selectedInToDeleteJunks.addAll(mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_GIF)).mChildren);

                CleanUtil.freeJunkInfos(selectedInToDeleteJunks, false);
                mHandler.obtainMessage(15).sendToTarget();
                //free app files junkinfos
                ArrayList<JunkInfo> selectedInToDeleteApkJunkInfos = new ArrayList<>();
                selectedInToDeleteApkJunkInfos.addAll(mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_EMPTY)).mChildren);
                CleanUtil.freeAppFilesJunkInfos(selectedInToDeleteApkJunkInfos, false);
                mHandler.obtainMessage(20).sendToTarget();
                //system clean
                JunkGroup systemCleanJunkGroup = mJunkGroups.get(mJunkGroupsMat.get(JunkGroup.GROUP_CACHE));
                // The groups above have their children freed whatever their checked flag says, but
                // the system cache is cleared only when its group exists and is checked.
                if(systemCleanJunkGroup!= null && systemCleanJunkGroup.checked){
                    CleanUtil.clearCache();
                }
                mHandler.obtainMessage(30).sendToTarget();
                // Both handlers share the main looper's queue, so this message is handled after
                // the 30 percent update, and the chart then resumes from 40.
                mHandler2.obtainMessage().sendToTarget();




            }
        }).start();

    }
}
