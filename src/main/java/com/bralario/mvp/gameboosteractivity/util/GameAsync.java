/*
 * Runs a presenter call off the main thread: apps() for mode 1, search() for mode 2, and nothing
 * for other modes. The context must be a GameBooster2Activity, whose adapter is refreshed on the
 * main thread once the work ends. Only mode 1 shows a progress dialog, created before the work
 * starts, and only mode 1 dismisses it and re-enables the activity's text field afterwards.
 */
package com.bralario.mvp.gameboosteractivity.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bralario.R;
import com.bralario.mvp.gameboosteractivity.GameActivityPresenter;
import com.bralario.mvp.gameboosteractivity.GameBooster2Activity;
import com.bralario.singleton.BralaRio;

public class GameAsync extends AsyncTask<Void, Void, String> {
    Context context;
    int mode;
    GameActivityPresenter gameActivityPresenter;
    ProgressDialog mDialog;
    public GameAsync(Context context,GameActivityPresenter gameActivityPresenter,int mode) {
        this.context = context;
        this.mode = mode;
        this.gameActivityPresenter = gameActivityPresenter;
    }

    @Override
    protected String doInBackground(Void... params) {

        GameBooster2Activity  gameBooster2Activity = (GameBooster2Activity) context;
        // Any other mode value skips the work, but onPostExecute still refreshes the adapter.
        if(mode==1){
              gameActivityPresenter.apps();
        }

        else if(mode==2){
            gameActivityPresenter.search();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        GameBooster2Activity gameBooster2Activity = (GameBooster2Activity) context;
        // Any exception here, including from the cast or the adapter, is swallowed, so a failed
        // refresh leaves the screen as it was.
        try {
            gameBooster2Activity.gameBoosterAdapter.notifyDataSetChanged();
            // mDialog exists only when onPreExecute ran with mode 1, so the dismiss must stay
            // behind this check.
            if(mode==1){
                mDialog.dismiss();
                   gameBooster2Activity.edittextEnabled(true);
               }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(mode==1){
            // Created on the main thread before doInBackground starts.
            mDialog= new ProgressDialog(context);
            mDialog.setMessage(BralaRio.getApplication().getResources().getString(R.string.mPleaseWait));
            mDialog.show();
        }


    }
}
