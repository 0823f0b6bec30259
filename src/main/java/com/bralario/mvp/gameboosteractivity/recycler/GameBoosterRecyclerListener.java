/*
 * Holds at most one callback and runs it whenever doEvent is called.
 */
package com.bralario.mvp.gameboosteractivity.recycler;

public class GameBoosterRecyclerListener {


    private OnEventListener mOnEventListener;

    //Event triggers
    public void doEvent()

    {
        // Calls made before a listener is set, or after it is set to null, do nothing.
        if (mOnEventListener!= null)

            mOnEventListener.onEvent();

    }

    //Event setup

    public void setOnEventListener(OnEventListener event)

    {
        // Replaces any earlier listener.
        mOnEventListener = event;

    }

    //Event Listener interface
    public interface OnEventListener

    {

        public void onEvent();

    }

}
