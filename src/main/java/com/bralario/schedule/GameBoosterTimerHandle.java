package com.bralario.schedule;

import android.content.Context;

/**
 * Reschedules the game booster timers. Each booster timer arms its alarm only while its booster
 * is on; the cancel timer is always armed.
 */
public class GameBoosterTimerHandle {

    public static void handle(Context context) {
        new XGameBoosterTimer(context).handle();
        new XGameBoosterNotificationUpdateTimer(context).handle();

        new SEGameBoosterTimer(context).handle();
        new SEGameBoosterNotificationUpdateTimer(context).handle();

        new GameBoosterCancel(context).handle();
    }

}
