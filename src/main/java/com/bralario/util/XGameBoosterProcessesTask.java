package com.bralario.util;

import android.content.Context;

import com.bralario.singleton.State;

import java.util.Set;

/**
 * The X speed booster's clean: ends the background apps as KillBackgroundProcessesTask does,
 * and also keeps the games of the game booster list running.
 */
public class XGameBoosterProcessesTask extends KillBackgroundProcessesTask {

    public XGameBoosterProcessesTask(Context context, KillBackgroundListener listener) {
        super(listener, context, false);
    }

    @Override
    protected Set<String> keep() {
        Set<String> keep = super.keep();
        keep.addAll(keys(State.getInstance().getGameBoosterList(context)));
        return keep;
    }
}
