/*
 * Callbacks that the game booster presenter invokes on its view.
 */
package com.bralario.mvp.gameboosteractivity;

public interface GameActivityListener {
    void apps();
    void search_();
    void edittextEnabled(boolean enabled);
}
