package com.bralario.async;

import android.content.Context;
import android.os.AsyncTask;

import com.bralario.listener.NetworkListener;
import com.bralario.singleton.Func;

/**
 * Runs the blocking network check off the main thread and reports it to the listener on the main
 * thread.
 */
public class NetworkAsync extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private NetworkListener listener;

    public NetworkAsync(Context context, NetworkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return Func.getInstance().isNetworkAvailable(context);
    }

    @Override
    protected void onPostExecute(Boolean isNetwork) {
        listener.isNetworkAvailable(isNetwork);
    }
}
