/*
 * Lists installed apps for the game booster screen and filters them through the search box.
 * onCreate binds a RecyclerView adapter to gameList and starts a GameAsync with the presenter and
 * mode 1; the presenter forwards apps() and search() to this activity's apps() and search_().
 * apps() fills gameList with the saved entries first, then the other installed apps sorted by
 * name, and copies the result into gameList2. Each text change stores searchText and starts a
 * GameAsync with mode 2, and search_() rebuilds gameList in place from gameList2.
 */
package com.bralario.mvp.gameboosteractivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.bralario.R;
import com.bralario.mvp.GameBoosterSettingsActivity;
import com.bralario.mvp.gameboosteractivity.recycler.GameBoosterRecyclerAdapter;
import com.bralario.mvp.gameboosteractivity.recycler.GameBoosterRecyclerModel;
import com.bralario.mvp.gameboosteractivity.util.GameAsync;
import com.bralario.singleton.AdsFunc;
import com.bralario.singleton.Func;
import com.bralario.singleton.ProVersion;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;
import com.bralario.singleton.Theme;
import com.bralario.util.SettingsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBooster2Activity extends AppCompatActivity implements GameActivityListener {

    RecyclerView recyclerView;
    EditText editText;
    public GameBoosterRecyclerAdapter gameBoosterAdapter;
    AdView adView;
    /**
     * Current query; the empty string makes search_() keep every entry.
     */
    String searchText = "";
    GameActivityPresenter gameActivityPresenter;
    /**
     * gameList is the list the adapter displays, while gameList2 holds the full set that search_()
     * filters from.
     */
    List<GameBoosterRecyclerModel> gameList = new ArrayList<>();
    List<GameBoosterRecyclerModel> gameList2 = new ArrayList<>();
    ImageView imageViewTouch;
    LinearLayout linearCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Built before the layout so it can be handed to ProVersion.setAds at the end of onCreate
        // and refreshed in onResume.
        adView = new AdView(getApplicationContext());
        // Applied before setContentView so the layout inflates with the chosen theme; false skips
        // recreate().
        setTheme_(false);
        setContentView(R.layout.activity_game_booster2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.mGame);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gameActivityPresenter = new GameActivityPresenter(this);
        editText = (EditText) findViewById(R.id.search);

        // The adapter must be bound to gameList before GameAsync runs, since apps() and search_()
        // only change that list's contents.
        rycler();
        new GameAsync(this, gameActivityPresenter, 1).execute();

        linearCircle = (LinearLayout) findViewById(R.id.circle1);
        imageViewTouch = (ImageView) findViewById(R.id.touch1);

        // The hint views and dialog appear 900 ms after onCreate and are hidden 1300 ms later,
        // about 2200 ms in; the hide is scheduled outside the try, so it runs even if showing
        // fails.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    linearCircle.setVisibility(View.VISIBLE);
                    imageViewTouch.setVisibility(View.VISIBLE);
                   Func.getInstance().dialogGameBooster(GameBooster2Activity.this, getResources().getString(R.string.gameboosterdialog));
                }catch (Exception e){}

                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            linearCircle.setVisibility(View.GONE);
                            imageViewTouch.setVisibility(View.GONE);
                        }catch (Exception e){}
                    }
                },1300);
            }
        }, 900);

        // Every change reruns the filter with a fresh GameAsync in mode 2, so fast typing can
        // start several tasks.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        FrameLayout frameAdmob = (FrameLayout) findViewById(R.id.game_adView);
        ProVersion.newContex(getApplicationContext()).setAds(
                GameBooster2Activity.this, frameAdmob, adView,
                ProVersion.gameBoosterAds, R.string.admob_banner_gamelist);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gamebooster, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns true after going back; the settings item falls through to the superclass
        // result.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.menuhome_settings:
                Intent settingsActivity = new Intent(getApplicationContext(), GameBoosterSettingsActivity.class);
                startActivity(settingsActivity);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setTheme_(boolean isRecreate) {
        Theme.newContex(getApplicationContext()).setThemeMain(this, Theme.newContex(getApplicationContext()).getTheme());
        if(isRecreate)
            recreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the ads handler while paused; onResume refreshes the banner again for non-pro
        // users only.
        AdsFunc.getInstance().adsHandlerClear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure in the pro check or the refresh is swallowed, so resuming never fails
            // because of ads.
            if (ProVersion.newContex(getApplicationContext()).isPro() == false) {
                AdsFunc.getInstance().refreshAds(adView);
            }
        } catch (Exception e) {

        }
    }

    public void rycler() {

        gameBoosterAdapter = new GameBoosterRecyclerAdapter(gameList);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.game_recycler_view);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(gameBoosterAdapter);

    }

    private void search() {

        new GameAsync(this, gameActivityPresenter, 2).execute();

    }

    /**
     * gameList is not cleared first, so each call appends to what is already there.
     */
    @Override
    public void apps() {

        Map<String, String> map = new HashMap<>();
        // An empty string leaves map empty, so no saved entries are added and no installed app is
        // excluded as already saved.
        String apps_js = State.getInstance().getGameBoosterList(null);
        if (!apps_js.equals("")) {
            // Only the keys are used, as package names; the values are ignored, and saved entries
            // keep HashMap iteration order, unsorted.
            map = new Gson().fromJson(apps_js, new TypeToken<Map<String, String>>() {
            }.getType());

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                GameBoosterRecyclerModel appModel = new GameBoosterRecyclerModel();
                appModel.setPackname(key);
                appModel.setName(getAppNameFromPkgName(BralaRio.getAppContext(), key));
                try {
                    // If the icon lookup throws, the model simply has no image.
                    appModel.setImage(BralaRio.getApplication().getPackageManager().getApplicationIcon(key));
                } catch (Exception e) {
                }

                gameList.add(appModel);
            }
        }

        List<GameBoosterRecyclerModel> temp = new ArrayList<>();

        ActivityManager manager = (ActivityManager) BralaRio.getApplication().getSystemService(BralaRio.getApplication().ACTIVITY_SERVICE);

        List<ApplicationInfo> packages = BralaRio.getApplication().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {


                if (!Arrays.asList(State.getInstance().noCom()).contains(applicationInfo.packageName)
                        && map.get(applicationInfo.packageName) == null) {

                    PackageInfo packageinfo = getPackageInfo(applicationInfo.packageName, 0);
                    // A package whose info cannot be found is dropped; system apps are dropped
                    // only when the setting hides them.
                    if(packageinfo != null &&
                            !(isSystemApp(packageinfo) && SettingsUtils.isSystemAppsHidden(BralaRio.getAppContext()))) {

                        GameBoosterRecyclerModel appModel = new GameBoosterRecyclerModel();
                        appModel.setPackname(applicationInfo.packageName);
                        appModel.setName(getAppNameFromPkgName(BralaRio.getAppContext(), applicationInfo.packageName));
                        try {
                            appModel.setImage(BralaRio.getApplication().getPackageManager().getApplicationIcon(applicationInfo.packageName));
                        } catch (Exception e) {
                        }

                        temp.add(appModel);
                    }
                }

        }
        Collections.sort(temp, new Comparator<GameBoosterRecyclerModel>() {
            public int compare(GameBoosterRecyclerModel v1, GameBoosterRecyclerModel v2) {
                // Case-insensitive order, e.g. "bravo" and "Alpha" compare as "alpha" < "bravo"; a
                // name of "" from a failed label lookup sorts first.
                return v1.name.toLowerCase().compareTo(v2.name.toLowerCase());
            }
        });

        for (GameBoosterRecyclerModel gameBoosterRecyclerModel : temp) {
            gameList.add(gameBoosterRecyclerModel);
        }


        // Snapshot of the full list, the source for every later search_().
        for (GameBoosterRecyclerModel gameBoosterRecyclerModel : gameList) {
            gameList2.add(gameBoosterRecyclerModel);
        }

    }

    /**
     * Returns the label as a String, or "" when the package is not installed.
     */
    public static String getAppNameFromPkgName(Context context, String rPackageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(rPackageName, PackageManager.GET_META_DATA);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rebuilds gameList in place from gameList2. An empty query keeps every entry. Otherwise, a
     * case-insensitive substring match is used, so "cle" matches "BralaRio".
     */
    @Override
    public void search_() {

        // With query "Ra", "Racer" gives indexOf 0 and is kept, while "Chess" gives -1 and is
        // dropped.
        List<GameBoosterRecyclerModel> temp = new ArrayList<>();
        for (GameBoosterRecyclerModel gameBoosterRecyclerModel : gameList2) {
            if (searchText.equals("")) {
                temp.add(gameBoosterRecyclerModel);
            } else {
                int start = gameBoosterRecyclerModel.name.toLowerCase().indexOf(searchText.toLowerCase());
                if (start > -1) {
                    temp.add(gameBoosterRecyclerModel);
                }
            }

        }
        // The list is cleared and refilled rather than replaced, so the adapter keeps the same
        // list object.
        gameList.clear();
        for (GameBoosterRecyclerModel gameBoosterRecyclerModel : temp) {
            gameList.add(gameBoosterRecyclerModel);
        }

    }

    @Override
    public void edittextEnabled(boolean enabled) {
        // Lets the async work lock or unlock the search box.
        editText.setEnabled(enabled);
    }

    /**
     * Hides the hint views at once, the same as the delayed hide in onCreate.
     */
    public void dismis() {
        linearCircle.setVisibility(View.GONE);
        imageViewTouch.setVisibility(View.GONE);
    }

    /**
     * Returns null instead of throwing when the package cannot be found.
     */
    private PackageInfo getPackageInfo(AndroidAppProcess androidAppProcess, int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = androidAppProcess.getPackageInfo(BralaRio.getAppContext(), flags);
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return packageInfo;
    }

    /**
     * Used by apps(); flags 0 asks for basic info, and null means not installed.
     */
    private PackageInfo getPackageInfo(String packageName, int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return packageInfo;
    }

    /**
     * A null packageInfo counts as not a system app; otherwise the FLAG_SYSTEM bit decides.
     */
    private boolean isSystemApp(PackageInfo packageInfo) {
        return packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


}
