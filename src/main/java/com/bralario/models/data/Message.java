package com.bralario.models.data;

import io.realm.RealmObject;

/**
 * One message in the local message list. Read messages are removed by DeleteMessageTask.
 */
public class Message extends RealmObject {

    public int id;

    public String title;

    public String body;

    // Formatted date, e.g. "2024-01-31 12:00:00"
    public String date;

    // Unix time in milliseconds
    public long timestamp;

    public boolean read;

    public Message(int id, String title, String body, String date, long timestamp, boolean read) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.timestamp = timestamp;
        this.read = read;
    }
}
