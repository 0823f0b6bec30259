/*
 * Runs a presenter load off the main thread and then refreshes the whitelist fragment's list. Mode
 * 1 loads the app list behind a progress dialog and re-enables the fragment's text field when
 * done. Mode 2 runs a search with no dialog. Any other mode does no background work but still
 * refreshes the adapter.
 */
package com.bralario.mvp.whitelist.fragment.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bralario.R;
import com.bralario.mvp.whitelist.fragment.WhiteList_memory_fragment;
import com.bralario.mvp.whitelist.fragment.WhitelistMemoryPresenter;
import com.bralario.singleton.BralaRio;

public class WhitelistMemoryAsync extends AsyncTask<Void, Void, String> {

    WhitelistMemoryPresenter whitelistMemoryPresenter;
    Activity activity;
    WhiteList_memory_fragment whiteList_memory_fragment;
    int mode;
    /**
     * Created only in mode 1, so it is also dismissed only in mode 1.
     */
    ProgressDialog mDialog;

    public WhitelistMemoryAsync(Activity activity, WhiteList_memory_fragment whiteList_memory_fragment, WhitelistMemoryPresenter whitelistMemoryPresenter, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.whitelistMemoryPresenter = whitelistMemoryPresenter;
        this.whiteList_memory_fragment = whiteList_memory_fragment;
    }

    @Override
    protected String doInBackground(Void... params) {

        if (mode == 1) {
            whitelistMemoryPresenter.apps();
        } else if (mode == 2) {
            whitelistMemoryPresenter.search();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread; any exception thrown here is swallowed, and if it comes before
        // dismiss the dialog stays showing.
        try {
            whiteList_memory_fragment.whiteListAdapter.notifyDataSetChanged();
            if (mode == 1) {
                mDialog.dismiss();
                whiteList_memory_fragment.edittextEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mode == 1) {
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage(BralaRio.getApplication().getResources().getString(R.string.mPleaseWait));
            mDialog.show();
        }
    }
}
