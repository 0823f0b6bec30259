package com.bralario.api.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bralario.R;
import com.bralario.api.Model.Updatelastmusic.Updatelastmusic;
import com.bralario.fcm.QFirebaseMessagingService;
import com.bralario.mvp.VersionActivity;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.ProVersion;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Calls to the app's backend at the base URL of R.string.backend_base_url. Every call is
 * enqueued, so none blocks the caller; answers arrive on the main thread, and a failed call
 * (no server) is ignored.
 */
public class ClientPresenter {

    // Version code of this build; a higher latest version on the server means a new version
    public static final int VERSION_CODE = 100344;

    /**
     * Backend endpoints. Every answer is an Updatelastmusic; for the version call its code is the
     * latest version code.
     */
    interface ClientService {
        @GET("api/client/version")
        Call<Updatelastmusic> version();

        @FormUrlEncoded
        @POST("api/client/licence")
        Call<Updatelastmusic> licence(@Field("client_id") String clientId, @Field("pro") int isPro,
                                      @Field("status") String status);

        @FormUrlEncoded
        @POST("api/client/log")
        Call<Updatelastmusic> log(@Field("client_id") String clientId, @Field("log") String log,
                                  @Field("type") String type);

        @FormUrlEncoded
        @POST("api/client/proversion")
        Call<Updatelastmusic> proversion(@Field("client_id") String clientId, @Field("unique_id") String uniqueId,
                                         @Field("pro") int isPro, @Field("token") String token);
    }

    /**
     * Answers are ignored; a failure does nothing.
     */
    private static final Callback<Updatelastmusic> IGNORE = new Callback<Updatelastmusic>() {
        @Override
        public void onResponse(Call<Updatelastmusic> call, Response<Updatelastmusic> response) {
        }

        @Override
        public void onFailure(Call<Updatelastmusic> call, Throwable t) {
        }
    };

    private ClientService service(Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.backend_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(ClientService.class);
    }

    /**
     * Runs onNewVersion when the server's latest version is above this build's.
     */
    private void checkVersion(Context context, final Runnable onNewVersion) {
        service(context).version().enqueue(new Callback<Updatelastmusic>() {
            @Override
            public void onResponse(Call<Updatelastmusic> call, Response<Updatelastmusic> response) {
                Updatelastmusic body = response.body();
                if (response.isSuccessful() && body != null && body.getCode() > VERSION_CODE) {
                    onNewVersion.run();
                }
            }

            @Override
            public void onFailure(Call<Updatelastmusic> call, Throwable t) {
            }
        });
    }

    /**
     * Opens VersionActivity when a newer version exists.
     */
    public void versionControl(final Activity activity) {
        checkVersion(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity.getApplicationContext(), VersionActivity.class));
            }
        });
    }

    /**
     * Posts the new-version notification when a newer version exists.
     */
    public void versionControlTimer(final Context context) {
        checkVersion(context, new Runnable() {
            @Override
            public void run() {
                NotificationFunc.getInstance().versionDialog(context);
            }
        });
    }

    /**
     * Reports a licence check result. isPro: 0 not pro, 1 pro, 2 trial.
     */
    public void clientLicance(Context context, String clientId, int isPro, String status) {
        service(context).licence(clientId, isPro, status).enqueue(IGNORE);
    }

    /**
     * Sends one log line of the given type.
     */
    public void clientLog(String clientId, String log, String type) {
        service(BralaRio.getAppContext()).log(clientId, log, type).enqueue(IGNORE);
    }

    /**
     * Reports the pro state of this install with its push token.
     */
    public void proversion(Context context, String clientId, String uniqueId) {
        int isPro = 0;
        if (ProVersion.newContex(context).isTrial())
            isPro = 2;
        else if (ProVersion.newContex(context).isPro())
            isPro = 1;
        service(context).proversion(clientId, uniqueId, isPro, QFirebaseMessagingService.getFcmToken(context))
                .enqueue(IGNORE);
    }
}
