/*
 * Forwards search and load requests to the listener it was built with, and keeps no other state.
 */
package com.bralario.mvp.whitelist.fragment;

public class WhitelistMemoryPresenter {
    WhitelistMemoryListener view;

    public WhitelistMemoryPresenter(WhitelistMemoryListener view){
        this.view = view;
    }

    public void search(){
        view.search_();
    }

    public void apps(){
        view.apps();
    }
}
