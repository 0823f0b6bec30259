/*
 * Handles Firebase Cloud Messaging callbacks. On a new token, it fetches the current instance ID
 * token and stores it in Cache under "fcm_token". It then reports the client through
 * ClientPresenter, and getFcmToken reads the stored token back. Each incoming message is shown as
 * a notification that opens MainActivity. It is then saved through MessageBuild with the same
 * title and body.
 */
package com.bralario.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralario.R;
import com.bralario.api.Presenter.ClientPresenter;
import com.bralario.components.MessageBuild;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.singleton.Cache;
import com.bralario.singleton.ComeBuy;

import java.util.Map;

public class QFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The token is cached before the proversion call, so it stays saved even when that call
     * throws; its exceptions are swallowed.
     */
    private void setToken(String token){
        Cache.newContex(getApplicationContext()).set("fcm_token",token);
        try {
            new ClientPresenter().proversion(getApplicationContext(),ComeBuy.getInstance().getClientId(),ComeBuy.getInstance().getUniqueId());
        }catch (Exception w){

        }
    }

    /**
     * Returns an empty string until setToken has stored a token.
     */
    public static String getFcmToken(Context context){
        return Cache.newContex(context).getString("fcm_token","");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token passed to onNewToken is not stored directly; the one from the completed
        // instance ID task is stored instead, and a failed task stores nothing.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult().getToken();
                        setToken(token);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data map is read; the title and body come from its "title_tr" and "body_tr" keys.
        sendNotification(remoteMessage.getNotification(),remoteMessage.getData());
    }

    /**
     * The title or body is null when its key is absent. Every message reuses
     * notification ID 1100, so each new one replaces the previous one.
     */
    private void sendNotification(RemoteMessage.Notification n,Map<String,String> json){
        String messageBody = json.get("body_tr");
        String messageTitle =json.get("title_tr");
        int notificationID = 1100;

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that opens MainActivity.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.version_icon)
                 .setAutoCancel(true)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setPriority(Notification.PRIORITY_MAX).setShowWhen(false)
                .setContentIntent(activityPendingIntent);
        NotificationManager manager = (NotificationManager)
                getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Older versions rely on the builder's
        // priority instead. Creating channel "1100" again on each message leaves an existing
        // channel's importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1100";
            CharSequence channelName = "bralario_channel100";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.enableLights(false);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(true);
            builder.setChannelId(channelId);
            manager.createNotificationChannel(mChannel);
        }
        manager.notify(notificationID,builder.build());
        // Runs after the notification is shown, so a null title or body is stored as it is.
        new MessageBuild(getApplicationContext()).build(messageTitle,messageBody);

    }
}
