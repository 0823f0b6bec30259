/*
 * Shows a one-time onboarding slideshow of six slides and then opens MainActivity. onCreate reads
 * the cached "intro_ok" flag: when it is set, the user goes straight to MainActivity; otherwise
 * the slides are built, each with a skip button. Skipping from any slide and finishing the
 * slideshow both go through gotoMain, which logs an event, marks the intro as done, and starts
 * MainActivity with the extra "action" set to "intro".
 */
package com.bralario.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralario.R;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;

import intro.MaterialIntroActivity;
import intro.MessageButtonBehaviour;
import intro.SlideFragmentBuilder;

public class IntroActivity extends MaterialIntroActivity {

    /**
     * Sets the flag before leaving, so later launches skip the slides. finish removes the intro
     * from the back stack, so Back in MainActivity does not return here.
     */
    private void gotoMain() {
        Func.getInstance().eventLog(getApplicationContext(), "Intro_Ok");
        Cache.getInstance().set("intro_ok", true);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("action", "intro");
        startActivity(intent);
        finish();
    }

    /**
     * Path for returning users: no event log and no "action" extra.
     */
    private void gotoMain2() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so a first launch shows the slides.
        if (Cache.getInstance().getBoolean("intro_ok", false)){

            gotoMain2();
        } else {
            // The flag is set true here but reset to false at the end of this branch, so after
            // onCreate it is false until gotoMain runs. If the app is closed mid-intro, the slides
            // show again on the next launch.
            Cache.getInstance().set("intro_ok", true);

            // The first slide's skip button uses an anonymous listener and the rest use lambdas;
            // all of them call gotoMain.
            addSlide(new SlideFragmentBuilder()
                            .backgroundColor(R.color.colorPrimary)
                            .buttonsColor(R.color.cleanColor2)
                            .image(R.drawable.introjunk)
                            .title(getResources().getString(R.string.mUnnecessaryFiles))
                            .description(getResources().getString(R.string.mUnnecessaryFilesText)).build(),
                    new MessageButtonBehaviour(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMain();
                        }
                    }, getResources().getString(R.string.mSkip)));

            addSlide(new SlideFragmentBuilder()
                            .backgroundColor(R.color.cleanColor7)
                            .buttonsColor(R.color.cleanColor6)
                            .image(R.drawable.introplanner)
                            .title(getResources().getString(R.string.mPlanner))
                            .description(getResources().getString(R.string.mPlannerText))
                            .build(),
                    new MessageButtonBehaviour(v -> gotoMain(), getResources().getString(R.string.mSkip)));

            addSlide(new SlideFragmentBuilder()
                            .backgroundColor(R.color.cleanColor11)
                            .buttonsColor(R.color.cleanColor10)
                            .image(R.drawable.introgameboostershortcut)
                            .title(getResources().getString(R.string.mGameShortcut))
                            .description(getResources().getString(R.string.mGameText) + " " + getResources().getString(R.string.mGameShortcutText))
                            .build(),
                    new MessageButtonBehaviour(v -> gotoMain(), getResources().getString(R.string.mSkip)));

            addSlide(new SlideFragmentBuilder()
                            .backgroundColor(R.color.cleanColor16)
                            .buttonsColor(R.color.cleanColor15)
                            .image(R.drawable.introacceleratedevice)
                            .title(getResources().getString(R.string.mAccelerateDevice))
                            .description(getResources().getString(R.string.mAccelerateDeviceText))
                            .build(),
                    new MessageButtonBehaviour(v -> gotoMain(), getResources().getString(R.string.mSkip)));

            addSlide(new SlideFragmentBuilder()
                            .backgroundColor(R.color.cleanColor18)
                            .buttonsColor(R.color.cleanColor17)
                            .image(R.drawable.introstatistic)
                            .title(getResources().getString(R.string.mBatteryStatistic))
                            .description(getResources().getString(R.string.mBatteryStatisticText)).build(),
                    new MessageButtonBehaviour(v -> gotoMain(), getResources().getString(R.string.mSkip)));
            addSlide(new SlideFragmentBuilder()
                            .backgroundColor(R.color.color_20)
                            .buttonsColor(R.color.color_19)
                            .image(R.drawable.introlanguage)
                            .title(getResources().getString(R.string.mLanguageselection))
                            .description(getResources().getString(R.string.mLanguageselectionText)).build(),
                    new MessageButtonBehaviour(v -> gotoMain(), getResources().getString(R.string.mSkip)));
            Cache.getInstance().set("intro_ok", false);
        }
    }

    @Override
    public void onFinish() {
        // super.onFinish runs first, then the same path as a skip.
        super.onFinish();
        gotoMain();
    }
}
