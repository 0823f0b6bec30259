/*
 * Shows a five-star rating dialog. startAction builds the dialog, puts the five star views into
 * arrayListPoint and tags each one with its zero-based index. Tapping a star calls buildPoint,
 * which stores a one-based score in point and redraws the stars. On OK, a score of zero shows a
 * toast. A score of four or five opens the store listing through openAppStore. Any nonzero score
 * writes a Cache flag and dismisses the dialog.
 */
package com.bralario.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralario.R;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;
import com.bralario.singleton.BralaRio;

import java.util.ArrayList;

public class StarPointComment {

    /**
     * Star views in display order, filled by startAction; buildPoint indexes it by tag, so all
     * five must be added before any star is tapped.
     */
    ArrayList<ImageView> arrayListPoint = new ArrayList<>();
    /**
     * Score from 1 to 5 after a tap; 0 means no star has been chosen yet.
     */
    int point = 0;
    Dialog dialog;
    Activity activity;
    /**
     * Tag n lights stars 0 to n and dims stars n+1 to 4. For tag "2", point becomes 3, stars 0–2
     * turn on and 3–4 turn off. A missing or non-numeric tag throws before point changes, and the
     * exception is swallowed.
     */
    void buildPoint(View view) {
        String tag="";

        try {

            tag = view.getTag().toString();
            int pointTag = Integer.parseInt(tag)+1;

            point = pointTag;
            for (int a = 0;a<=Integer.parseInt(tag);a++){
                arrayListPoint.get(a).setImageResource(android.R.drawable.star_big_on);
            }
            for (int b = pointTag;b<=4;b++){
                arrayListPoint.get(b).setImageResource(android.R.drawable.star_big_off);
            }

        } catch (Exception e) {
        }



    }


    /**
     * Tries the market: URI first and falls back to the web listing when no activity handles it;
     * if neither resolves, nothing happens. NEW_TASK is set because the caller passes an
     * application context, not an Activity.
     */
    void openAppStore(Context context){
        String packageName = BralaRio.getApplication().getPackageName();
        try {
            Intent store= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
            store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(store);
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent store2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
                store2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(store2);
            }catch (ActivityNotFoundException anfe2){


            }

        }
    }


    public void startAction(Activity activity) {

        try {
            this.activity=activity;
            dialog = new Dialog(activity, R.style.StartPointDialog);
            dialog.setContentView(R.layout.starpoint);
            LinearLayout content = dialog.findViewById(R.id.startpoint_content);
            int displayW = Func.getInstance().getDisplayWidth();
            // Width is the display width divided by 1.2, so a 1080-pixel display gives 900.
            content.setLayoutParams(new LinearLayout.LayoutParams((int) (displayW / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT));


        } catch (Exception o) {
            // If the dialog can't be built, it is never shown.
            return;
        }



        try {
            dialog.show();
            Button ok = dialog.findViewById(R.id.startpoint_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set on every OK tap, even when no score has been chosen.
                    Cache.getInstance().set("point",true);
                    if (point==0) {
                        Toast.makeText(BralaRio.getAppContext(), "Select your score. (Puan seçiniz.)", Toast.LENGTH_SHORT).show();
                    }else{
                        // Both branches clear startpointistik; only a score of 4 or 5 also opens
                        // the store.
                        if (point >= 4) {
                            Cache.getInstance().set("startpointistik",false);
                            openAppStore(activity.getApplicationContext());
                            dialog.dismiss();
                        }else
                        if (point < 4) {
                            Cache.getInstance().set("startpointistik",false);
                            dialog.dismiss();
                        }
                    }
                }
            });
            ImageView s1 = dialog.findViewById(R.id.startpoint_1);
            arrayListPoint.add(s1);
            ImageView s2 = dialog.findViewById(R.id.startpoint_2);
            arrayListPoint.add(s2);
            ImageView s3 = dialog.findViewById(R.id.startpoint_3);
            arrayListPoint.add(s3);
            ImageView s4 = dialog.findViewById(R.id.startpoint_4);
            arrayListPoint.add(s4);
            ImageView s5 = dialog.findViewById(R.id.startpoint_5);
            arrayListPoint.add(s5);
            // Tags run from "0" to "4" and match each view's list index, which buildPoint relies
            // on.
            int a = 0;
            for (ImageView imageView : arrayListPoint) {
                imageView.setTag(Integer.toString(a));
                a++;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buildPoint(v);
                    }
                });
            }
        } catch (Exception m) {
            return;
        }
    }
}
