/*
 * Re-arms the memory, storage, version, reset and online-user alarms in turn with one shared
 * context, and adds the data-estimator alarm on API 26 and up.
 */
package com.bralario.schedule;

import android.content.Context;
import android.os.Build;

public class TimerHandle {

    private Context context;

    public TimerHandle(Context context){
        this.context=context;
    }

    public void handle() {
        new MemoryTimer(context).handle();
        new StorageTimer(context).handle();

        new VersionControlTimer(context).handle();

        //Set auto reset timer
        new ResetTimer(context).handle();

        //Set auto onlineuser timer
        new OnlineTimer(context).handle();

        // Build.VERSION_CODES.O is API level 26.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            new DataEstimatorTimer(context).handle();

    }

}
