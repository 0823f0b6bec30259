/*
 * Deletes the junk items selected in the hosting JunkCleanActivity's scan groups while a pie chart
 * shows progress. prg must be called after onCreateView, since it reads the inflated view, and the
 * activity must be a JunkCleanActivity. A worker thread frees app caches, then the listed file
 * groups, then optionally the cache group, posting 10, 15, 20 and 30 to a main-looper handler that
 * sets the pie. A final empty message to the second handler starts progress(40), which climbs to
 * 100 in steps of ten and then calls presenter.gotoMain. When the cache group was cleared,
 * openStroge lets gotoStroge open the storage settings once.
 */
package com.bralario.mvp.junkcleanactivity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import az.plainpie.PieView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.bralario.Junk.JunkGroup;
import com.bralario.Junk.JunkInfo;
import com.bralario.R;
import com.bralario.mvp.junkcleanactivity.JunkCleanActivity;
import com.bralario.mvp.junkcleanactivity.fragment.junkloading.JunkloadingPresenter;
import com.bralario.mvp.junkcleanactivity.fragment.junkloading.JunkloadingView;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;
import com.bralario.singleton.ProVersion;
import com.bralario.task.AppFilesScanTask;
import com.bralario.util.CleanUtil;

import java.util.ArrayList;

public class JunkLoadingFragment extends Fragment implements JunkloadingView {

    private JunkloadingPresenter presenter;
    private Context context;
    private View view;
    PieView pieView;
    Handler mHandler;
    Handler mHandler2;
    /**
     * Written by the worker thread when the cache group is cleared, and cleared again the first
     * time gotoStroge acts on it.
     */
    boolean openStroge = false;


    private boolean getState(String key) {
        return Cache.getInstance().getBoolean(key, false);
    }

    private void progress(final int value) {
        // Each step waits a random 550 to 750 ms before setting the pie; from 40 the steps set 40,
        // 50, 60, 70, 80, 90 and 100, and only the call that sets 100 stops recursing and calls
        // gotoMain.
        final int time = Func.getInstance().randomInt(550, 750);
        // The Handler is bound to the calling thread's looper, which is the main looper because
        // progress is started from mHandler2.
        final Handler pie_handler = new Handler();
        pie_handler.postDelayed(new Runnable() {
            public void run() {
                pieView.setPercentage(value);
                if (100 > value)
                    progress(value + 10);
                else
                    presenter.gotoMain();


            }
        }, time);
    }


    @Override
    public void gotoMain() {

        try {
            Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
            intent.putExtra("cleaned", "cleaned");
            // CLEAR_TOP removes any activities above an existing MainActivity in the task instead
            // of stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    @Override
    public void gotoStroge() {
        //storage intent
        if (Func.getInstance().isCacheOpenStorage()) {
            // Both conditions must hold, and the flag is reset first, so a second call without a
            // new cache clean does nothing.
            if (openStroge) {
                openStroge = false;
                Intent intentAuto = new Intent("AccessibilityService_cleaner_listener");
                Bundle  bundleAuto = new Bundle();
                intentAuto.putExtras(bundleAuto);
                // The broadcast carries only an action and an empty bundle, and is sent before the
                // settings screen opens.
                getActivity().sendBroadcast(intentAuto);
                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                // The two flags are separate bits, so adding them gives the same value as OR-ing
                // them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY + Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new JunkloadingPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.junkragment_loading, container, false);
        return view;
    }

    public void prg() {

        // The application context, not the activity, is what the worker thread passes to
        // freeAllAppsCache.
        context = getActivity().getApplicationContext();
        NativeExpressAdView nativeExpressAdView=(NativeExpressAdView)view.findViewById(R.id.junkloading_adView);
        ProVersion.newContex(getContext()).setAdsNative(getContext(), nativeExpressAdView,ProVersion.junkCleanLoadingAds, R.string.admob_yerel_junk, new AdSize(AdSize.FULL_WIDTH, 250));




        pieView = (PieView) view.findViewById(R.id.pieView);
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what field carries the pie percentage directly.
                pieView.setPercentage(msg.what);
            }
        };
        mHandler2 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the main looper after the worker posts 30; both handlers share that
                // looper, so the 30 update is handled before the animation starts.
                progress(40);
            }
        };

        // Captured as final so the worker thread can read the activity's groups.
        final JunkCleanActivity junkCleanActivity = (JunkCleanActivity) getActivity();

        new Thread(new Runnable() {
            @Override
            public void run() {


                // Only the GROUP_CACHE group is null-checked below. Every other group looked up
                // here must exist, or the worker thread throws.
                ArrayList<JunkInfo> freeAppCaches = junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_APPCACHE)).mChildren;
                // App caches are freed before any files, and the pie moves to 10 only after this
                // call returns.
                CleanUtil.freeAllAppsCache(context, freeAppCaches);
                mHandler.obtainMessage(10).sendToTarget();

                // Collects the children of nine file groups into one list for a single
                // freeJunkInfos call.
                ArrayList<JunkInfo> freeJunks = new ArrayList<>();
                ArrayList<JunkInfo> freeAppFiles = new ArrayList<>();
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_APK)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_TMP)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_LOG)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_EMPTY)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_GIF)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_DAT)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_THUMB)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_DOWNLOAD)).mChildren);
                freeJunks.addAll(junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_SCREENSHOT)).mChildren);

                JunkGroup appGrp = junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_APPFILES));
                freeAppFiles.addAll(appGrp.mChildren);
                // Voice items of this group are also added to freeJunks. They pass through
                // freeJunkInfos as well as freeAppFilesJunkInfos, which receives every child of
                // the group.
                for (JunkInfo info : appGrp.mChildren) {
                    if (info.subType == AppFilesScanTask.WhatsAppVoice) {
                        freeJunks.add(info);
                    }
                }
                mHandler.obtainMessage(15).sendToTarget();
                CleanUtil.freeJunkInfos(freeJunks, false);
                CleanUtil.freeAppFilesJunkInfos(freeAppFiles, false);

                mHandler.obtainMessage(20).sendToTarget();

                JunkGroup memoryGrp = junkCleanActivity.mJunkGroups.get(junkCleanActivity.mJunkGroupsMat.get(JunkGroup.GROUP_CACHE));
                // The cache group may be absent or unchecked; only when present and checked is the
                // cache cleared and the storage prompt armed.
                if (memoryGrp != null && memoryGrp.checked) {
                    openStroge = true;
                    CleanUtil.clearCache();
                }
                mHandler.obtainMessage(30).sendToTarget();

                // An empty message is enough, since mHandler2 ignores the content and always
                // starts the animation at 40.
                mHandler2.obtainMessage().sendToTarget();
            }
        }).start();

    }
}
