/*
 * Callbacks a presenter uses to load the app list, filter it, and enable or disable the search
 * box.
 */
package com.bralario.mvp.whitelist.fragment;

public interface WhitelistMemoryListener {
    void search_();
    void apps();
    void edittextEnabled(boolean enabled);
}
