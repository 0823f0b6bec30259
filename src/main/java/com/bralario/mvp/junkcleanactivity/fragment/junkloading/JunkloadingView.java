package com.bralario.mvp.junkcleanactivity.fragment.junkloading;

/**
 * The cleaning screen's navigation, driven by JunkloadingPresenter.
 */
public interface JunkloadingView {
    void gotoMain();

    void gotoStroge();
}
