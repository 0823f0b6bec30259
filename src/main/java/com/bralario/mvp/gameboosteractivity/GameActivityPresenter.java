/*
 * Forwards apps() and search() to the view it was built with, which must be non-null.
 */
package com.bralario.mvp.gameboosteractivity;

public class GameActivityPresenter {
    GameActivityListener view;

    public GameActivityPresenter(GameActivityListener view) {
        this.view = view;
    }

    public void apps(){
        view.apps();
    }

    public void search() {
        view.search_();
    }
}
