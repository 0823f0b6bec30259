/*
 * Shows installed apps in a searchable list, with apps from the stored memory whitelist first.
 * onCreateView binds an adapter to appList, then starts WhitelistMemoryAsync with this fragment
 * and a WhitelistMemoryPresenter whose apps() and search() call back into apps() and search_()
 * here. apps() fills appList and copies it into appList2. search_() later rebuilds appList from
 * appList2 by name, changing the list the adapter already holds rather than replacing it.
 */
package com.bralario.mvp.whitelist.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.bralario.R;
import com.bralario.mvp.whitelist.fragment.recycler.WhitelistMemoryRecyclerAdapter;
import com.bralario.mvp.whitelist.fragment.recycler.WhitelistMemoryRecyclerModel;
import com.bralario.mvp.whitelist.fragment.util.WhitelistMemoryAsync;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.State;
import com.bralario.util.SettingsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteList_memory_fragment extends Fragment implements WhitelistMemoryListener {

    View view;
    EditText editText;
    /**
     * Updated on every keystroke, and an empty value means no filtering.
     */
    String searchText = "";
    WhitelistMemoryPresenter whitelistMemoryPresenter;

    public WhitelistMemoryRecyclerAdapter whiteListAdapter;

    /**
     * appList is the list the adapter shows and is edited in place, while appList2 holds the full
     * loaded set that searches filter from.
     */
    List<WhitelistMemoryRecyclerModel> appList = new ArrayList<>();
    List<WhitelistMemoryRecyclerModel> appList2 = new ArrayList<>();

    RecyclerView recyclerView;

    /**
     * Returns the label the package manager gives the app, or an empty string when the package is
     * not found.
     */
    public static String getAppNameFromPkgName(Context context, String Packagename){
        try {
            PackageManager packageManager = context.getPackageManager();
            return (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(Packagename, PackageManager.GET_META_DATA));
        }
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Both overloads return null instead of throwing when the package can't be found.
     */
    private PackageInfo getPackageInfo(AndroidAppProcess process, int flags) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = process.getPackageInfo(BralaRio.getAppContext(), flags);
        } catch (PackageManager.NameNotFoundException e) {}
        return pkgInfo;
    }

    private PackageInfo getPackageInfo(String pkg, int flags) {
        PackageInfo pkgInfo = null;
        try {
            PackageManager pm = BralaRio.getApplication().getPackageManager();
            pkgInfo = pm.getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException e) {}
        return pkgInfo;
    }

    private boolean isSystemApp(PackageInfo pInfo) {
        // A null package info counts as not a system app.
        return (pInfo != null && (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.whitelist_memory_fragment, container, false);

        whitelistMemoryPresenter = new WhitelistMemoryPresenter(this);

        editText = (EditText) view.findViewById(R.id.search);

        // The adapter is bound to appList before loading, so the task fills the same list instance
        // the adapter holds. A recreated view starts from empty lists, as the load refills both.
        appList.clear();
        appList2.clear();
        rycler();

        new WhitelistMemoryAsync(getActivity(), this, whitelistMemoryPresenter, 1).execute();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        return view;
    }

    private void search(){
        // Every keystroke creates a new task, passing the same presenter as the initial load.
        new WhitelistMemoryAsync(getActivity(), this, whitelistMemoryPresenter, 2).execute();
    }

    @Override
    public void edittextEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    @Override
    public void apps() {
        // Starts empty, so when nothing is stored the loop below treats every installed package as
        // not whitelisted.
        Map<String, String> dataHashMap = new HashMap<>();
        String ramWhite = State.getInstance().getWhiteListMemoryList(null);
        if(!ramWhite.equals("")) {
            Gson gson = new Gson();
            // The stored whitelist is a JSON object keyed by package name, and only its keys are
            // used. Whitelisted apps are added first, in the map's iteration order, and are not
            // sorted.
            dataHashMap = gson.fromJson(ramWhite, new TypeToken<Map<String, String>>() {
            }.getType());
            for (Map.Entry<String, String> entry : dataHashMap.entrySet()) {
                String Key = entry.getKey();
                WhitelistMemoryRecyclerModel listitem = new WhitelistMemoryRecyclerModel();
                listitem.setPackname(Key);
                listitem.setName(getAppNameFromPkgName(BralaRio.getAppContext(), Key));
                try {
                    // A missing icon leaves the item's image unset rather than dropping the item.
                    listitem.setImage(BralaRio.getApplication().getPackageManager().getApplicationIcon(Key));
                } catch (Exception e) {
                }
                appList.add(listitem);
            }
        }

        List<WhitelistMemoryRecyclerModel> list = new ArrayList<>();

        List<ApplicationInfo> installedApps;

        installedApps = BralaRio.getApplication().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo pInfo : installedApps) {
            // An installed app is skipped if it is in State's noCom() list or was already added as
            // whitelisted, so a whitelisted package is not listed a second time.
            if (!Arrays.asList(State.getInstance().noCom()).contains((pInfo.packageName)) && dataHashMap.get((pInfo.packageName)) == null) {
                PackageInfo packageInfo = getPackageInfo(pInfo.packageName, 0);
                // Packages whose info can't be read are skipped, and system apps are skipped only
                // while the setting to hide them is on.
                if (packageInfo == null) {
                    continue;
                }
                if (isSystemApp(packageInfo) && SettingsUtils.isSystemAppsHidden(BralaRio.getAppContext())) {
                    continue;
                }
                WhitelistMemoryRecyclerModel listitem = new WhitelistMemoryRecyclerModel();
                listitem.setPackname(pInfo.packageName);
                listitem.setName(getAppNameFromPkgName(BralaRio.getAppContext(), pInfo.packageName));
                try {
                    listitem.setImage(BralaRio.getApplication().getPackageManager().getApplicationIcon(pInfo.packageName));
                } catch (Exception e) {
                }
                list.add(listitem);
            }
        }

        // Sorting compares lower-cased names, so "browser" comes before "Zoom". An app whose label
        // lookup failed has an empty name and sorts first.
        Collections.sort(list, new Comparator<WhitelistMemoryRecyclerModel>() {
            @Override
            public int compare(WhitelistMemoryRecyclerModel o1, WhitelistMemoryRecyclerModel o2) {
                return o1.name.toLowerCase().compareTo(o2.name.toLowerCase());
            }
        });

        for (WhitelistMemoryRecyclerModel listitem : list) {
            appList.add(listitem);
        }

        // Neither list is cleared here; onCreateView empties both before the load.
        for (WhitelistMemoryRecyclerModel listitem : appList) {
            appList2.add(listitem);
        }
    }

    public void rycler(){
        //add appList to adapter
        whiteListAdapter = new WhitelistMemoryRecyclerAdapter(appList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView = (RecyclerView) view.findViewById(R.id.applist_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(whiteListAdapter);
    }

    @Override
    public void search_(){
        // Matching is a case-insensitive substring test, so searchText "ma" keeps "Gmail" because
        // "gmail" contains "ma" at index 1. An empty search keeps every app in appList2's order,
        // with whitelisted apps first.
        List<WhitelistMemoryRecyclerModel> list = new ArrayList<>();

        for (WhitelistMemoryRecyclerModel listitem : appList2) {
            if (searchText.equals("")) {
                list.add(listitem);
                continue;
            }

            if (listitem.name.toLowerCase().indexOf(searchText.toLowerCase()) > -1) {
                list.add(listitem);
            }
        }

        // appList is cleared and refilled rather than reassigned because the adapter holds this
        // same list object. No adapter notification is sent from this method.
        appList.clear();

        for (WhitelistMemoryRecyclerModel listitem : list) {
            appList.add(listitem);
        }
    }
}
