/*
 * Reads the last stored message id and this device's unique id, asks the backend for the messages
 * after that id, saves each one through GreenHubDb and then moves the stored id up to the largest
 * id received. A network error, an unsuccessful reply or an empty body returns 0 and leaves both
 * the database and the stored id untouched. The "last_message_id" cache entry links runs, so each
 * run starts where the last complete one stopped.
 */
package com.bralario.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.bralario.R;
import com.bralario.managers.storage.GreenHubDb;
import com.bralario.models.data.Message;
import com.bralario.network.services.GreenHubAPIService;
import com.bralario.singleton.Cache;
import com.bralario.singleton.ComeBuy;
import com.bralario.util.LogUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the messages newer than the last one received from the backend and stores them as
 * unread. The context is the first parameter; the result is the number of new messages.
 */
public class CheckNewMessagesTask extends AsyncTask<Context, Void, Integer> {

    private static final String TAG = LogUtils.makeLogTag(CheckNewMessagesTask.class);

    @Override
    protected Integer doInBackground(Context... params) {
        Context context = params[0];
        // Defaults to 0 when nothing is stored yet, so the first run asks for every message.
        int lastId = Cache.newContex(context).getInt("last_message_id", 0);
        String uuid = ComeBuy.newContex(context).getUniqueId();

        // A new Retrofit service is built on each run, with Gson turning the JSON array into a
        // list of JsonObject.
        GreenHubAPIService service = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.backend_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GreenHubAPIService.class);

        List<JsonObject> messages;
        try {
            // execute() blocks until the reply arrives, which is allowed here because
            // doInBackground runs off the main thread.
            Response<List<JsonObject>> response = service.getMessages(uuid, lastId).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return 0;
            }
            messages = response.body();
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Messages not fetched: " + e.getMessage());
            return 0;
        }

        GreenHubDb database = new GreenHubDb();
        for (JsonObject json : messages) {
            int id = json.get("id").getAsInt();
            Message message = new Message(id,
                    json.get("title").getAsString(),
                    json.get("body").getAsString(),
                    json.get("date").getAsString(),
                    System.currentTimeMillis(),
                    false);
            database.saveMessage(message);
            // Keeps the largest id rather than the last one, so the reply order does not matter:
            // with lastId 5 and ids 7, 9, 8 it ends at 9.
            if (id > lastId) {
                lastId = id;
            }
        }
        database.close();
        // Stored only after every message is saved and the database is closed, so a run that fails
        // part way leaves the old id for the next run to retry.
        Cache.newContex(context).set("last_message_id", lastId);
        return messages.size();
    }
}
