/*
 * Gives a single shared holder for named boolean flags; get and set read and write them through
 * Cache's shared instance, and an unset key reads as false.
 */
package com.bralario.singleton;

public class AccesssbilityAction {
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static AccesssbilityAction Instance = null;

    private AccesssbilityAction() {
    }

    public static AccesssbilityAction getInstance() {

        if (Instance == null) {
            Instance= new AccesssbilityAction();
            return Instance;
        } else {
            return Instance;
        }
    }

    public boolean get(String key) {
        return Cache.getInstance().getBoolean(key, false);
    }

    public void set(String key, boolean val) {
       Cache.getInstance().set(key, val);
    }
}
