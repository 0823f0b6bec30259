package com.bralario.listener;

/**
 * Receives the result of BillingV3's subscription check on the main thread: true when a pro state
 * had been stored and its subscription is gone (the pro version ended), false otherwise.
 */
public interface ProVersionControlListener {
    void isCheck(boolean isPro);
}
