package com.bralario.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;

/**
 * Floating booster shortcut drawn over other apps. A tap runs its game booster once through
 * QService. GameBoosterSettingsActivity starts and stops it and clears its cached flag when
 * stopping.
 */
public abstract class GameServiceHead extends Service {

    private final int icon;
    private final String event;
    private final String flag;
    private WindowManager windowManager;
    private ImageView head;

    /**
     * icon is the drawable shown, event the QService event a tap sends, flag the cached key set
     * while the shortcut shows.
     */
    protected GameServiceHead(int icon, String event, String flag) {
        this.icon = icon;
        this.event = event;
        this.flag = flag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        head = new ImageView(this);
        head.setImageResource(icon);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Func.getInstance().processService(GameServiceHead.this, event);
            }
        });

        // TYPE_APPLICATION_OVERLAY is required from API 26; TYPE_PHONE before it.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        windowManager.addView(head, params);
        Cache.getInstance().set(flag, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared by the activity before it stops this service.
        windowManager.removeView(head);
    }
}
