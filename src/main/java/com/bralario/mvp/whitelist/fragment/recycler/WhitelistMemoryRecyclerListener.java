/*
 * Holds at most one callback and invokes it on doEvent; setting a new one replaces the old, and
 * doEvent does nothing while none is set.
 */
package com.bralario.mvp.whitelist.fragment.recycler;

public class WhitelistMemoryRecyclerListener {
    private OnEventListener mOnEventListener;

    public void doEvent() {
        if (mOnEventListener != null) {
            mOnEventListener.onEvent();
        }
    }

    public void setOnEventListener(OnEventListener mInterface) {
        this.mOnEventListener = mInterface;
    }

    public interface OnEventListener {
        void onEvent();
    }
}
