/*
 * Builds a Message from a title and description and saves it through GreenHubDb. BralaRio's Realm
 * setup runs before each save. The message carries the current date from Func and the current time
 * in milliseconds.
 */
package com.bralario.components;

import android.content.Context;

import com.bralario.managers.storage.GreenHubDb;
import com.bralario.models.data.Message;
import com.bralario.singleton.Func;
import com.bralario.singleton.BralaRio;

public class MessageBuild {

    Context context;

    public MessageBuild(Context context){
        this.context=context;
    }

    private  void sendMessage(Message message){
        // Runs on every save, before GreenHubDb is created, so build needs no setup from its
        // caller.
        BralaRio.getInstance().realmInıt(context);
        GreenHubDb greenHubDb = new GreenHubDb();
        greenHubDb.saveMessage(message);
    }
    public void build(String title,String description){
        long unixTime = System.currentTimeMillis();
        String unixId=String.valueOf(unixTime);
        // The ID is the hashCode of the millisecond timestamp's decimal string, so two messages
        // built in the same millisecond get the same ID.
        Message message = new Message(unixId.hashCode(),title,description, Func.getInstance().getCurrentDate(),unixTime, false);
        sendMessage(message);
    }
}
