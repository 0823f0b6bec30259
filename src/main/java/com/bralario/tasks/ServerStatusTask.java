package com.bralario.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.bralario.network.handlers.ServerStatusHandler;

/**
 * Hands the context (the first parameter) to ServerStatusHandler off the main thread.
 */
public class ServerStatusTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... params) {
        ServerStatusHandler handler = new ServerStatusHandler();
        handler.callGetStatus(params[0]);
        return null;
    }
}
