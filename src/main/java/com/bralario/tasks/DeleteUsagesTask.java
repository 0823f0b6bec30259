package com.bralario.tasks;

import android.os.AsyncTask;

import com.bralario.managers.storage.GreenHubDb;

/**
 * Deletes the battery usages older than the given number of days (the first parameter).
 */
public class DeleteUsagesTask extends AsyncTask<Integer, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Integer... params) {
        GreenHubDb database = new GreenHubDb();
        boolean deleted = database.deleteUsages(params[0]);
        database.close();
        return deleted;
    }
}
