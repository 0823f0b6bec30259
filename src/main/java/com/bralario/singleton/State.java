/*
 * Keeps the app's saved settings and countdown timers behind a lazily created singleton whose
 * methods read and write keys in Cache. Each timer family (RAM, storage, storage automatic and two
 * game boosters) stores a setting, a period in seconds and a deadline timestamp in seconds. The
 * build methods write all three, and the *StampDifference methods turn the deadline into
 * milliseconds left, seeding or renewing it as needed. onLoad writes first-run defaults once per
 * flag, and onLoadPro raises limits for non-pro installs. Package lists for a memory whitelist and
 * the game booster are kept as JSON maps of package name to true.
 */
package com.bralario.singleton;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class State {
    /**
     * Created on the first getInstance call; the class has no other fields, so all state lives in
     * Cache.
     */
    private static State instance;

    private State() {



    }

    public static State getInstance() {
        if (instance == null) {
            instance = new State();
        }
        return instance;
    }




    /**
     * Looks up a string resource by its name in this app's package; getIdentifier returns 0 for an
     * unknown name, and getString(0) then throws Resources.NotFoundException.
     */
    public String getStringbyIdName(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getString(resources.getIdentifier(name, "string", context.getPackageName()));
    }
    /**
     * Uses PowerManager.isInteractive on API 20 (KITKAT_WATCH) and newer, and the older isScreenOn
     * below that.
     */
    public boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }


    /**
     * Seconds since the Unix epoch, truncated by integer division; every stored timestamp and
     * period in this class is in these seconds, while the *Difference methods return milliseconds.
     */
    public long timeStamp() {
        return System.currentTimeMillis() / 1000;
    }
    /**
     * Generic countdown keyed by name plus "_timestamp": returns milliseconds until the stored
     * deadline, or, when no deadline exists or it has passed, stores now + time seconds and
     * returns time * 1000. Example: time 60 and a deadline of now + 25 gives 25000; a stored 0 or
     * a past deadline stores now + 60 and gives 60000.
     */
    public long getTimerStampDifference(String name, Context context, long time) {
        Long timestamp = timeStamp();
        Long for_timestamp = gTimerStamp(name, context);
        if (for_timestamp <= 0) {
            sTimerStamp(name, timestamp + time, context);
        } else {
            long _time = for_timestamp - timestamp;
            if (_time > 0) {
                return _time * 1000;
            }
            sTimerStamp(name, timestamp + time, context);
        }
        return time* 1000;
    }
    /**
     * Reads the deadline written by sTimerStamp; 0 means none has been set.
     */
    public long gTimerStamp(String name, Context context) {
        // A null context selects Cache.getInstance(), any other builds a Cache from the context;
        // most getters and setters below make the same split.
        if (context == null) {
            return Cache.getInstance().getLong(name + "_timestamp", 0);
        } else {
            return Cache.newContex(context).getLong(name + "_timestamp", 0);
        }
    }
    public void sTimerStamp(String name, long timestamp, Context context) {
        if (context == null) {
            Cache.getInstance().set(name + "_timestamp", timestamp);
        } else {
            Cache.newContex(context).set(name + "_timestamp", timestamp);
        }
    }

    /**
     * Fetches through FirebaseRemote only on the first call or when is is true, then sets
     * is_fireBaseRemote so later calls with is false skip the fetch.
     */
    public void fireBaseRemote(Context context, boolean is) {
        if (is || !Cache.newContex(context).getBoolean("is_fireBaseRemote",false)) {
            FirebaseRemote.getInstance(context).fetchApplication();
            Cache.newContex(context).set("is_fireBaseRemote", true);
        }
    }



    //////////////////////////////////// application ////////////////////////////////////
public void onLoad(Context context) {
    // Each block runs once, guarded by its own flag that is set only after its writes; an
    // exception is swallowed, leaving that flag unset so the block runs again on the next call,
    // and it does not stop the second block.
    try {
        if (!Cache.newContex(context).getBoolean("is_setupv2",false)) {
            // RAM defaults: setting 1, period 3600 seconds (one hour), first deadline one period
            // from now; the period is read back from Cache, so it must be written before the
            // deadline.
            setRamTimer(context, 1);
            setRamTimerPer(context, 3600);
            setRamTimerStamp(timeStamp() + getRamTimerPer(context), context);

            setStrogeTimer(context, 1);
            // Storage period of 86400 seconds, one day, with its first deadline one day from now.
            setStrogeTimerPer(context, 86400);
            setStrogeTimerStamp(timeStamp() + getStrogeTimerPer(context), context);

            // Booster builds take minutes: 5 gives a 300-second period, 3 gives 180.
            xGameBoosterBuild(context, 5);
            seGameBoosterBuild(context, 3);
            Cache.newContex(context).set("is_setupv2", true);
        }
    } catch (Exception er) {}
    try {
        if (!Cache.newContex(context).getBoolean("is_setupv3",false)) {
            // 1440 minutes becomes a period of 86400 seconds; these writes go through
            // Cache.getInstance() whatever context onLoad was given.
            getInstance().StorageAutomaticTimeBuild(1440);

            Cache.newContex(context).set("is_setupv3", true);
        }
    } catch (Exception er) {}
}
    /**
     * For non-pro installs only: a RAM setting below 1 or equal to 30 is reset to the one-hour
     * defaults, while 0 (never set) is left alone; booster settings below 7 are rebuilt at 7
     * minutes, a 420-second period with a fresh deadline.
     */
    public void onLoadPro(Context context) {
        if (!ProVersion.newContex(context).isPro()) {
            if (getRamTimer(context) != 0 && (getRamTimer(context) < 1 || getRamTimer(context) == 30)) {
                setRamTimer(context, 1);
                setRamTimerPer(context, 3600);
                setRamTimerStamp(timeStamp() + getRamTimerPer(context), context);
            }
            if (getXGameBoosterTimer(context) < 7) {
                xGameBoosterBuild(context, 7);
            }
            if (getSEGameBoosterTimer(context) < 7) {
                seGameBoosterBuild(context, 7);
            }
        }
    }
    public String[] noCom() {
        return new String[]{
                "com.qamp",
                "com.qamp.pro",
                "com.bralario",
                "com.qvpn",
        };
    }
    public String[] noComDelay() {
        return new String[]{

        };
    }
    public String[] proGameSettings() {
        return new String[]{"1","2","3","4","5"};
    }
    // Returns false if the key was stamped within the last 60 seconds
    public boolean isReceiver(Context context, String name, boolean is) {
        // Reads the stored seconds for name; 0 means never stamped and always passes. Example:
        // stamped at 1000, a call at 1060 returns false and one at 1061 returns true.
        long last_activity = Cache.newContex(context).getLong(name,0);
        if (last_activity != 0 && (timeStamp() - last_activity) <= 60) {
            return false;
        } else {
            // Only a passing call with is set stamps the key, so a check with is false does not
            // start a new 60-second window; setReceiver stamps unconditionally.
            if (is) {
                Cache.newContex(context).set(name, timeStamp());
            }
            return true;
        }
    }
    public void setReceiver(Context context, String name) {
        Cache.newContex(context).set(name, timeStamp());
    }
    //////////////////////////////////// application ////////////////////////////////////




    //////////////////////////////////////////// ram timer ////////////////////////////////////////////
    public void setRamTimer(Context context, int time) {
        if (context == null) {
            Cache.getInstance().set("ram_timer", time);
        } else {
            Cache.newContex(context).set("ram_timer", time);
        }
    }
    public void setRamTimerPer(Context context, int time) {
        if (context == null) {
            Cache.getInstance().set("ram_timer_per", time);
        } else {
            Cache.newContex(context).set("ram_timer_per", time);
        }
    }
    public void setRamTimerStamp(long time, Context context) {
        if (context == null) {
            Cache.getInstance().set("ram_timer_timestamp", time);
        } else {
            Cache.newContex(context).set("ram_timer_timestamp", time);
        }
    }
    /**
     * 0 when never set, which onLoadPro leaves untouched.
     */
    public int getRamTimer(Context context) {
        if (context == null) {
            return Cache.getInstance().getInt("ram_timer", 0);
        } else {
            return Cache.newContex(context).getInt("ram_timer", 0);
        }
    }
    public int getRamTimerPer(Context context) {
        if (context == null) {
            return Cache.getInstance().getInt("ram_timer_per", 0);
        } else {
            return Cache.newContex(context).getInt("ram_timer_per", 0);
        }
    }
    public long getRamTimerStamp(Context context) {
        if (context == null) {
            return Cache.getInstance().getLong("ram_timer_timestamp", 0);
        } else {
            return Cache.newContex(context).getLong("ram_timer_timestamp", 0);
        }
    }
    /**
     * Returns milliseconds to the RAM deadline. With no deadline it seeds now + period and returns
     * the period; before the deadline it returns what is left (period 3600, deadline now + 90
     * gives 90000); after it, a fixed 2000 without touching the stamp, so it keeps returning 2000
     * until setRamTimerStamp writes a new deadline.
     */
    public long getRamTimerStampDifference(Context context) {
        Long timestamp = timeStamp();
        Long for_timestamp = getRamTimerStamp(context);
        int per = getRamTimerPer(context);
        if (for_timestamp <= 0) {
            setRamTimerStamp(timeStamp() + per, context);
            return per * 1000;
        } else {
            long time = for_timestamp - timestamp;
            if (time > 0) {
                return time * 1000;
            }
            return 2000;
        }
    }
    //////////////////////////////////////////// ram timer ////////////////////////////////////////////




    public void setSettingNotification(boolean is) {
        Cache.getInstance().set("setting_notification", is);
    }
    /**
     * Defaults to true when never set; always uses Cache.getInstance().
     */
    public boolean getSettingNotification() {
        return Cache.getInstance().getBoolean("setting_notification", true);
    }

    public void setStrogeTimer(Context context, int time) {
        if (context == null) {
            Cache.getInstance().set("stroge_timer", time);
        } else {
            Cache.newContex(context).set("stroge_timer", time);
        }
    }
    public void setStrogeTimerPer(Context context, int time) {
        if (context == null) {
            Cache.getInstance().set("stroge_timer_per", time);
        } else {
            Cache.newContex(context).set("stroge_timer_per", time);
        }
    }
    public void setStrogeTimerStamp(long time, Context context) {
        if (context == null) {
            Cache.getInstance().set("stroge_timer_timestamp", time);
        } else {
            Cache.newContex(context).set("stroge_timer_timestamp", time);
        }
    }
    public int getStrogeTimer(Context context) {
        if (context == null) {
            return Cache.getInstance().getInt("stroge_timer", 0);
        } else {
            return Cache.newContex(context).getInt("stroge_timer", 0);
        }
    }
    public int getStrogeTimerPer(Context context) {
        if (context == null) {
            return Cache.getInstance().getInt("stroge_timer_per", 0);
        } else {
            return Cache.newContex(context).getInt("stroge_timer_per", 0);
        }
    }
    public long getStrogeTimerStamp(Context context) {
        if (context == null) {
            return Cache.getInstance().getLong("stroge_timer_timestamp", 0);
        } else {
            return Cache.newContex(context).getLong("stroge_timer_timestamp", 0);
        }
    }
    /**
     * Same rules as getRamTimerStampDifference on the stroge_* keys: seeds now + period when
     * unset, gives remaining milliseconds before the deadline and a fixed 2000 after it.
     */
    public long getStrogeTimerStampDifference(Context context) {
        Long timestamp = timeStamp();
        Long for_timestamp = getStrogeTimerStamp(context);
        int per = getStrogeTimerPer(context);
        if (for_timestamp <= 0) {
            setStrogeTimerStamp(timeStamp() + per, context);
            return per * 1000;
        } else {
            long time = for_timestamp - timestamp;
            if (time > 0) {
                return time * 1000;
            }
            return 2000;
        }
    }

    private void setWhiteListMemoryList(String list) {
        Cache.getInstance().set("whitelist_memory_list", list);
    }
    /**
     * An empty string means no package has been added.
     */
    public String getWhiteListMemoryList(Context context) {
        if (context == null) {
            return Cache.getInstance().getString("whitelist_memory_list","");
        } else {
            return Cache.newContex(context).getString("whitelist_memory_list","");
        }
    }
    /**
     * Stores the package as a key with value true in the JSON map under whitelist_memory_list; an
     * empty string starts a new map, otherwise the stored JSON is parsed, updated and written
     * back. Adding a package twice still leaves one entry, since map keys are unique. Reads and
     * writes always go through Cache.getInstance().
     */
    public void whiteListMemoryAdd(String pakagename) {
        Gson gson = new Gson();
        String list = getWhiteListMemoryList(null);
        if (list.equals("")) {
            Map<String, Boolean> map = new HashMap<>();
            map.put(pakagename, true);
            setWhiteListMemoryList(gson.toJson(map));
        } else {
            Map<String, Object> map = gson.fromJson(list, new TypeToken<Map<String, String>>(){}.getType());
            map.put(pakagename, true);
            setWhiteListMemoryList(gson.toJson(map));
        }
    }
    /**
     * Drops the package's key from the stored JSON map and writes it back; with an empty list
     * nothing is written, and an absent package leaves the map unchanged.
     */
    public void whiteListMemoryRemove(String pakagename) {
        Gson gson = new Gson();
        String list = getWhiteListMemoryList(null);
        if (!list.equals("")) {
            Map<String, String> map = gson.fromJson(list, new TypeToken<Map<String, String>>(){}.getType());
            map.remove(pakagename);
            setWhiteListMemoryList(gson.toJson(map));
        }
    }

    //////////////////////////////////////////// storage automatic timer ////////////////////////////////////////////
    public void setStorageAutomaticTimer(int storage_automatic_timer) {Cache.getInstance().set("storage_automatic_timer", String.valueOf(storage_automatic_timer));}
    public void setStorageAutomaticTimerPer(int storage_automatic_timer_per) {Cache.getInstance().set("storage_automatic_timer_per", storage_automatic_timer_per);}
    public void setStorageAutomaticTimerStamp(long storage_automatic_timer_timestamp, Context context) {
        if (context == null) {
            Cache.getInstance().set("storage_automatic_timer_timestamp", storage_automatic_timer_timestamp);
        } else {
            Cache.newContex(context).set("storage_automatic_timer_timestamp", storage_automatic_timer_timestamp);
        }
    }
    /**
     * Takes minutes: stores the setting as a String, the period as timer * 60 seconds and the
     * deadline as now + period, all through Cache.getInstance(). Example: 1440 gives period 86400
     * and a deadline one day ahead.
     */
    public void StorageAutomaticTimeBuild(int timer) {
        setStorageAutomaticTimer(timer);
        setStorageAutomaticTimerPer(timer * 60);
        setStorageAutomaticTimerStamp(timeStamp() + getStorageAutomaticTimerPer(null), null);
    }
    /**
     * Reads the int period and widens it to long.
     */
    public long getStorageAutomaticTimerPer(Context context) {
        if (context == null) {
            return Cache.getInstance().getInt("storage_automatic_timer_per", 0);
        } else {
            return Cache.newContex(context).getInt("storage_automatic_timer_per", 0);
        }
    }
    public long getStorageAutomaticStamp(Context context) {
        if (context == null) {
            return Cache.getInstance().getLong("storage_automatic_timer_timestamp", 0);
        } else {
            return Cache.newContex(context).getLong("storage_automatic_timer_timestamp", 0);
        }
    }

    /**
     * Same scheme as the RAM timer: seeds now + period when no deadline exists, returns
     * milliseconds left before it, and 2000 once it has passed.
     */
    public long getStorageAutomaticTimerStampDifference(Context context) {
        Long timestamp = timeStamp();
        Long for_timestamp = getStorageAutomaticStamp(context);
        long per = getStorageAutomaticTimerPer(context);
        if (for_timestamp <= 0) {
            setStorageAutomaticTimerStamp(timeStamp() + per, context);
            return per * 1000;
        } else {
            long time = for_timestamp - timestamp;
            if (time > 0) {
                return time * 1000;
            }
            return 2000;
        }
    }
    //////////////////////////////////////////// storage automatic timer ////////////////////////////////////////////


    //////////////////////////////////////// game booster ////////////////////////////////////////////
    private void setGameBoosterList(String list) {
        Cache.getInstance().set("gamebooster_list", list);
    }
    /**
     * Empty string when nothing has been added.
     */
    public String getGameBoosterList(Context context) {
        if (context == null) {
            return Cache.getInstance().getString("gamebooster_list","");
        } else {
            return Cache.newContex(context).getString("gamebooster_list","");
        }
    }


    /**
     * Same JSON map scheme as whiteListMemoryAdd, on gamebooster_list and always through
     * Cache.getInstance().
     */
    public void gameBoosterAdd(String pakagename) {
        Gson gson = new Gson();
        String list = getGameBoosterList(null);
        if (list.equals("")) {
            Map<String, Boolean> map = new HashMap<>();
            map.put(pakagename, true);
            setGameBoosterList(gson.toJson(map));
        } else {
            Map<String, Object> map = gson.fromJson(list, new TypeToken<Map<String, String>>(){}.getType());
            map.put(pakagename, true);
            setGameBoosterList(gson.toJson(map));
        }
    }
    /**
     * Same as whiteListMemoryRemove, on gamebooster_list; an empty list writes nothing.
     */
    public void gameBoosterRemove(String pakagename) {
        Gson gson = new Gson();
        String list = getGameBoosterList(null);
        if (!list.equals("")) {
            Map<String, String> map = gson.fromJson(list, new TypeToken<Map<String, String>>(){}.getType());
            map.remove(pakagename);
            setGameBoosterList(gson.toJson(map));
        }
    }

    //////////////////////////////////// game booster ////////////////////////////////////
    public void xGameBoosterBuild(Context context, int timer) {
        setXGameBoosterTimer(context, timer);
        setXGameBoosterTimerPer(context, timer * 60);
        setXGameBoosterTimerStamp(timeStamp() + getXGameBoosterTimerPer(context), context);
    }
    /**
     * Stored as a String, which getXGameBoosterTimer parses back with Integer.parseInt.
     */
    public void setXGameBoosterTimer(Context context, int xgamebooster_timer) {
        if (context == null) {
            Cache.getInstance().set("xgamebooster_timer", String.valueOf(xgamebooster_timer));
        } else {
            Cache.newContex(context).set("xgamebooster_timer", String.valueOf(xgamebooster_timer));
        }
    }
    public void setXGameBoosterTimerPer(Context context, int per) {
        if (context == null) {
            Cache.getInstance().set("xgamebooster_timer_per", per);
        } else {
            Cache.newContex(context).set("xgamebooster_timer_per", per);
        }
    }
    public void setXGameBoosterStatus(boolean status, Context context) {
        if (context == null) {
            Cache.getInstance().set("xgamebooster_status", status);
        } else {
            Cache.newContex(context).set("xgamebooster_status", status);
        }
    }
    public void setXGameBoosterTimerStamp(long timestamp, Context context) {
        if (context == null) {
            Cache.getInstance().set("xgamebooster_timer_timestamp", timestamp);
        } else {
            Cache.newContex(context).set("xgamebooster_timer_timestamp", timestamp);
        }
    }
    /**
     * Parses the stored String; the default "0" yields 0 when never set.
     */
    public int getXGameBoosterTimer(Context context) {
        if (context == null) {
            return Integer.parseInt(Cache.getInstance().getString("xgamebooster_timer","0"));
        } else {
            return Integer.parseInt(Cache.newContex(context).getString("xgamebooster_timer","0"));
        }
    }
    public int getXGameBoosterTimerPer(Context context) {
        if (context == null) {
            return Cache.getInstance().getInt("xgamebooster_timer_per",0);
        } else {
            return Cache.newContex(context).getInt("xgamebooster_timer_per",0);
        }
    }
    public long getXGameBoosterTimerStamp(Context context) {
        if (context == null) {
            return Cache.getInstance().getLong("xgamebooster_timer_timestamp",0);
        } else {
            return Cache.newContex(context).getLong("xgamebooster_timer_timestamp",0);
        }
    }
    /**
     * false when never set.
     */
    public boolean getXGameBoosterStatus(Context context) {
        if (context == null) {
            return Cache.getInstance().getBoolean("xgamebooster_status",false);
        } else {
            return Cache.newContex(context).getBoolean("xgamebooster_status",false);
        }
    }
    /**
     * Unlike the RAM timer, a passed deadline is renewed to now + period and the full period is
     * returned, as when no deadline exists. Example: period 420 and deadline now + 100 returns
     * 100000; a past deadline stores now + 420 and returns 420000.
     */
    public long getXGameBoosterTimerStampDifference(Context context) {
        Long timestamp = timeStamp();
        Long for_timestamp = getXGameBoosterTimerStamp(context);
        int per = getXGameBoosterTimerPer(context);
        if (for_timestamp <= 0) {
            setXGameBoosterTimerStamp(timeStamp() + per, context);
        } else {
            long time = for_timestamp - timestamp;
            if (time > 0) {
                return time * 1000;
            } else {
                setXGameBoosterTimerStamp(timeStamp() + per, context);
            }
        }
        return per* 1000;
    }

    /**
     * Same order as xGameBoosterBuild, but the deadline and the period it reads go through
     * Cache.getInstance() whatever context is given, while setting and period use the passed
     * context.
     */
    public void seGameBoosterBuild(Context context, int timer) {
        setSEGameBoosterTimer(context, timer);
        setSEGameBoosterTimerPer(context, timer * 60);
        setSEGameBoosterTimerStamp(timeStamp() + getSEGameBoosterTimerPer(null), null);
    }
    /**
     * Stored as a String and parsed back by getSEGameBoosterTimer.
     */
    public void setSEGameBoosterTimer(Context context, int segamebooster_timer) {
        if (context == null) {
            Cache.getInstance().set("segamebooster_timer", String.valueOf(segamebooster_timer));
        } else {
            Cache.newContex(context).set("segamebooster_timer", String.valueOf(segamebooster_timer));
        }
    }
    public void setSEGameBoosterTimerPer(Context context, int per) {
        if (context == null) {
            Cache.getInstance().set("segamebooster_timer_per", per);
        } else {
            Cache.newContex(context).set("segamebooster_timer_per", per);
        }
    }
    public void setSEGameBoosterStatus(boolean status, Context context) {
        if (context == null) {
            Cache.getInstance().set("segamebooster_status", status);
        } else {
            Cache.newContex(context).set("segamebooster_status", status);
        }
    }
    public void setSEGameBoosterTimerStamp(long timestamp, Context context) {
        if (context == null) {
            Cache.getInstance().set("segamebooster_timer_timestamp", timestamp);
        } else {
            Cache.newContex(context).set("segamebooster_timer_timestamp", timestamp);
        }
    }
    public int getSEGameBoosterTimer(Context context) {
        if (context == null) {
            return Integer.parseInt(Cache.getInstance().getString("segamebooster_timer", "0"));
        } else {
            return Integer.parseInt(Cache.newContex(context).getString("segamebooster_timer",  "0"));
        }
    }
    public int getSEGameBoosterTimerPer(Context context) {
        if (context == null) {
            return Cache.getInstance().getInt("segamebooster_timer_per",0);
        } else {
            return Cache.newContex(context).getInt("segamebooster_timer_per",0);
        }
    }
    public long getSEGameBoosterTimerStamp(Context context) {
        if (context == null) {
            return Cache.getInstance().getLong("segamebooster_timer_timestamp",0);
        } else {
            return Cache.newContex(context).getLong("segamebooster_timer_timestamp",0);
        }
    }
    public boolean getSEGameBoosterStatus(Context context) {
        if (context == null) {
            return Cache.getInstance().getBoolean("segamebooster_status", false);
        } else {
            return Cache.newContex(context).getBoolean("segamebooster_status", false);
        }
    }
    /**
     * Same renew-on-expiry rule as getXGameBoosterTimerStampDifference, on the segamebooster_*
     * keys.
     */
    public long getSEGameBoosterTimerStampDifference(Context context) {
        Long timestamp = timeStamp();
        Long for_timestamp = getSEGameBoosterTimerStamp(context);
        int per = getSEGameBoosterTimerPer(context);
        if (for_timestamp <= 0) {
            setSEGameBoosterTimerStamp(timeStamp() + per, context);
        } else {
            long time = for_timestamp - timestamp;
            if (time > 0) {
                return time * 1000;
            } else {
                setSEGameBoosterTimerStamp(timeStamp() + per, context);
            }
        }
        return per* 1000;
    }


}
