package com.bralario.models.data;

/**
 * Free and total space of the internal storage, in MB. The accessors are named as Realm names the
 * accessors of its model fields, which is how DeviceActivity reads them.
 */
public class StorageDetails {

    private int free;

    private int total;

    public int realmGet$free() {
        return free;
    }

    public void realmSet$free(int free) {
        this.free = free;
    }

    public int realmGet$total() {
        return total;
    }

    public void realmSet$total(int total) {
        this.total = total;
    }
}
