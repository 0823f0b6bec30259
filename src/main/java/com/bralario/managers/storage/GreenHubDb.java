package com.bralario.managers.storage;

import com.bralario.models.data.BatterySession;
import com.bralario.models.data.BatteryUsage;
import com.bralario.models.data.Message;
import com.bralario.util.LogUtils;

import io.realm.Realm;

/**
 * Battery sessions, battery usages and messages on the default Realm. Each instance holds its own
 * Realm instance until close.
 */
public class GreenHubDb {

    private static final String TAG = LogUtils.makeLogTag(GreenHubDb.class);

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private Realm mRealm;

    public GreenHubDb() {
        mRealm = Realm.getDefaultInstance();
    }

    public void saveMessage(Message message) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(message);
        mRealm.commitTransaction();
    }

    public void saveSession(BatterySession session) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(session);
        mRealm.commitTransaction();
    }

    public void saveUsage(BatteryUsage usage) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(usage);
        mRealm.commitTransaction();
    }

    /**
     * Deletes the usages older than the given number of days.
     * @return true when any usage was deleted
     */
    public boolean deleteUsages(int days) {
        long limit = System.currentTimeMillis() - days * DAY_MILLIS;
        mRealm.beginTransaction();
        boolean deleted = mRealm.where(BatteryUsage.class).lessThan("timestamp", limit).findAll().deleteAllFromRealm();
        mRealm.commitTransaction();
        LogUtils.LOGI(TAG, "Usages older than " + days + " days deleted: " + deleted);
        return deleted;
    }

    /**
     * Deletes the sessions older than the given number of days.
     * @return true when any session was deleted
     */
    public boolean deleteSessions(int days) {
        long limit = System.currentTimeMillis() - days * DAY_MILLIS;
        mRealm.beginTransaction();
        boolean deleted = mRealm.where(BatterySession.class).lessThan("timestamp", limit).findAll().deleteAllFromRealm();
        mRealm.commitTransaction();
        LogUtils.LOGI(TAG, "Sessions older than " + days + " days deleted: " + deleted);
        return deleted;
    }

    /**
     * Deletes the messages already read.
     * @return true when any message was deleted
     */
    public boolean deleteReadMessages() {
        mRealm.beginTransaction();
        boolean deleted = mRealm.where(Message.class).equalTo("read", true).findAll().deleteAllFromRealm();
        mRealm.commitTransaction();
        return deleted;
    }

    public void close() {
        mRealm.close();
    }

    /**
     * Closes this instance and deletes every record of the default Realm.
     */
    public void deleteRealm() {
        mRealm.close();
        Realm.deleteRealm(Realm.getDefaultConfiguration());
    }
}
