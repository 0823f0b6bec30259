package com.bralario.models;

import android.os.Environment;
import android.os.StatFs;

import com.bralario.models.data.StorageDetails;

/**
 * Space on the device's internal storage.
 */
public class Storage {

    private static final long MEGABYTE = 1024 * 1024;

    /**
     * Free and total space of the data partition, in MB.
     */
    public static StorageDetails getStorageDetails() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        StorageDetails details = new StorageDetails();
        details.realmSet$free((int) (statFs.getAvailableBytes() / MEGABYTE));
        details.realmSet$total((int) (statFs.getTotalBytes() / MEGABYTE));
        return details;
    }
}
