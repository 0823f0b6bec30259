/*
 * Reads and writes the saved theme number in Cache and applies the matching main or settings style
 * to an activity, with 1 as the default.
 */
package com.bralario.singleton;

import android.app.Activity;
import android.content.Context;

import com.bralario.R;

public class Theme {
    /**
     * Static, so each newContex call replaces it for every Theme object; getTheme and setTheme use
     * whichever context was passed last.
     */
    private static Context contex;
    private Theme(Context contex) {
        Theme.contex = contex;
    }
    public static Theme newContex(Context contex) {
        return new Theme(contex);
    }

    public int getTheme() {
        return Cache.newContex(contex).getInt("theme", 1);
    }
    public void setTheme(int theme) {
        Cache.newContex(contex).set("theme", theme);
    }

    /**
     * Values other than 1 or 2 leave the activity's theme unchanged.
     */
    public void setThemeMain(Activity mContext, int theme) {
        if (theme == 1) {
            mContext.setTheme(R.style.AppTheme_Main);
        } else if (theme == 2) {
            mContext.setTheme(R.style.AppTheme_Main2);
        }
    }
    public void setThemeSetting(Activity mContext, int theme) {
        if (theme == 1) {
            mContext.setTheme(R.style.AppTheme_Setting);
        } else if (theme == 2) {
            mContext.setTheme(R.style.AppTheme_Setting2);
        }
    }

}
