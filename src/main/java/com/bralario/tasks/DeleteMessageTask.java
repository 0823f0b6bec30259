/*
 * Opens GreenHubDb, deletes its read messages and closes it again, passing deleteReadMessages's
 * answer on as the task's result.
 */
package com.bralario.tasks;

import android.os.AsyncTask;

import com.bralario.managers.storage.GreenHubDb;

/**
 * Deletes the messages already read.
 */
public class DeleteMessageTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        GreenHubDb database = new GreenHubDb();
        boolean deleted = database.deleteReadMessages();
        database.close();
        return deleted;
    }
}
