package com.bralario.mvp.junkcleanactivity.fragment.junkloading;

/**
 * Holds no state beyond the view. When cleaning ends, the view first gets the chance to open the
 * storage settings (it decides whether that applies), then returns to main.
 */
public class JunkloadingPresenter {
    JunkloadingView view;

    public JunkloadingPresenter(JunkloadingView view) {
        this.view = view;
    }

    public void gotoMain() {
        view.gotoStroge();
        view.gotoMain();
    }
}
