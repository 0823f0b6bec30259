package com.bralario.util;

/**
 * Told, on the main thread, how many background apps a kill task ended.
 */
public interface KillBackgroundListener {
    void onComplated(int count);
}
