package com.bralario.listener;

/**
 * Receives the result of NetworkAsync on the main thread.
 */
public interface NetworkListener {
    void isNetworkAvailable(boolean isNetwork);
}
