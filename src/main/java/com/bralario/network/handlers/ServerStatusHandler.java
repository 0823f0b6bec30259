/*
 * Holds a status service reference and a log tag; callGetStatus only writes an info log line and
 * makes no request.
 */
package com.bralario.network.handlers;

import android.content.Context;

import com.bralario.network.services.GreenHubStatusService;
import com.bralario.util.LogUtils;

public class ServerStatusHandler {

    private static final String TAG = LogUtils.makeLogTag(ServerStatusHandler.class);

    private GreenHubStatusService mService;

    public void callGetStatus(Context ctx) {
        LogUtils.LOGI(TAG, "callGetStatus()");

    }
}
