/*
 * Stores a package name string and the app's version code under fixed preference keys, opening a
 * fresh Cache.newContex(contex) for each call. removeMemoryPackageVersion clears the stored
 * package once per version upgrade: when ClientPresenter.VERSION_CODE is higher than the stored
 * version (0 if none), it deletes the package and records the current version. For example, stored
 * 0 with VERSION_CODE 12 clears it and stores 12; a later call compares 12 > 12 and does nothing.
 */
package com.bralario.singleton;

import android.content.Context;

import com.bralario.api.Presenter.ClientPresenter;

public class Catch {

    private static Catch instance;

    public static Catch getInstance() {
        if (instance == null)
            instance = new Catch();
        return instance;
    }

    public void setMemoryPackage(Context contex, String packageName) {
        Cache.newContex(contex).set("catch_memory_package", packageName);
    }

    public String getMemoryPackage(Context contex) {
        return Cache.newContex(contex).getString("catch_memory_package", "");
    }

    public void removeMemoryPackage(Context contex) {
        Cache.newContex(contex).remove("catch_memory_package");
    }

    public void setMemoryPackageVersion(Context contex) {
        Cache.newContex(contex).set("catch_memory_package_version", ClientPresenter.VERSION_CODE);
    }

    public int getMemoryPackageVersion(Context contex) {
        return Cache.newContex(contex).getInt("catch_memory_package_version", 0);
    }

    public void removeMemoryPackageVersion(Context contex) {
        if(ClientPresenter.VERSION_CODE > getMemoryPackageVersion(contex)) {
            removeMemoryPackage(contex);
            setMemoryPackageVersion(contex);
        }
    }
}
